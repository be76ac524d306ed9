package com.cynofen.storybitvideomakerwithmusic.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;

import java.io.File;
import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private final Activity activity;

    ArrayList<String> paths;
    DefaultMusic musicHost; // Reference to the hosting activity
    /**
     * -1 means no row has been tapped yet.
     */
    public int selectedPosition = -1;
    public MusicViewHolder currentHolder;
    private AdView adView;
    private boolean adRetried;

    /**
     * The same object is used as the Activity for inflating views and AdViews, and as the host for
     * the player and dialog.
     */
    public MusicAdapter(DefaultMusic activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
        musicHost = activity;
    }

    /**
     * Size and unit id must be set on the AdView before loadAd. The listener is attached only
     * after the request is issued.
     */
    private void loadBannerAd() {
        final AdView requested = adView;
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = AdSize.BANNER;
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            /**
             * Called when an ad request failed; retries once with the other ad unit.
             *
             * @param adError the error that occurred.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Replaces the failed AdView by one with the other unit id, in the failed one's
                // frame: by the time this fires, currentHolder may belong to a different row.
                if (!adRetried) {
                    adRetried = true;
                    FrameLayout frame = (FrameLayout) requested.getParent();
                    frame.removeView(requested);
                    showBannerAd(frame, AdConfig.bannerAdUnitId);
                }
            }

            /**
             * Called when an ad opens an overlay that covers the screen.
             */
            @Override
            public void onAdOpened() {
            }

            /**
             * Called when an ad is clicked.
             */
            @Override
            public void onAdClicked() {
            }

            /**
             * Called when an ad is closed.
             */
            @Override
            public void onAdClosed() {
            }

            /**
             * Called when an ad is loaded.
             */
            @Override
            public void onAdLoaded() {
            }
        });
    }

    private void showBannerAd(FrameLayout frame, String bannerAdUnitId) {

        // Each call creates a new AdView; onBindViewHolder calls it only while there is none.
        adView = new AdView(activity);
        adView.setAdUnitId(bannerAdUnitId);
        frame.addView(adView);
        // Without a network the AdView is still added to the frame, but nothing is requested, so
        // the failure retry never runs.
        if (AdConfig.isNetworkAvailable(activity)) {
            loadBannerAd();
        }

    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.layout_circular_icon_list_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The row shows only the last path segment, e.g. "/a/b/song.mp3" shows "song.mp3".
        File file = new File(paths.get(position));
        String name = file.getName();

        // This is always the holder bound last.
        currentHolder = holder; // Store the holder
        holder.nameText.setText(name);

        holder.optionIcon.setVisibility(View.GONE);

        // The banner ad is shown only in the third row; its one AdView moves to whichever holder
        // binds that row.
        if (position == 2) {
            holder.adContainer.setVisibility(View.VISIBLE);
            if (adView == null) {
                showBannerAd(holder.adFrame, AdConfig.bannerAdUnitIdBackup);
            } else if (adView.getParent() != holder.adFrame) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                holder.adFrame.addView(adView);
            }
        } else {
            holder.adContainer.setVisibility(View.GONE);
        }

        holder.root.setOnClickListener(v -> {
            // position is fixed when the row is bound. notifyDataSetChanged rebinds all rows,
            // including the ad row.
            selectedPosition = position; // Update selected position
            notifyDataSetChanged(); // Notify adapter to refresh UI

            // Stop and reset the MediaPlayer if there is one
            MediaPlayer player = musicHost.mediaPlayer;
            if (player != null) {
                try {
                    player.stop();
                    player.reset();
                } catch (Exception ignored) {
                    player.stop();
                    player.reset();
                }
            }

            // Open the selected file in the host
            musicHost.showPlayerDialog(file.getAbsolutePath());
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final TextView nameText;
        private final ImageView thumbnail;
        private final ImageView checkIcon;
        private final ImageView optionIcon;
        private LinearLayout adContainer;
        private FrameLayout adFrame;

        public MusicViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            nameText = itemView.findViewById(R.id.text);
            thumbnail = itemView.findViewById(R.id.image);
            checkIcon = itemView.findViewById(R.id.check);
            optionIcon = itemView.findViewById(R.id.optionIcon);
            adContainer = itemView.findViewById(R.id.adContainerTemplate);

            adFrame = itemView.findViewById(R.id.adFrame);
        }
    }
}
