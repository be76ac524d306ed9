/*
 * Lists audio tracks for the OfflineMusicAct screen, each row with a title, a soundwave thumbnail,
 * and play and save controls, and puts a banner ad in the third row. A row tap stops the
 * activity's static mediaPlayer and asks the activity to play that track. The play button and save
 * text call back into the activity for pause and save. The selected row, held in the static
 * selectedPosition, is drawn with the pause icon and save text, and a full redraw after each tap
 * keeps only one row looking selected. updateItems swaps the shown list and drops the current
 * player.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.cynofen.storybitvideomakerwithmusic.music.OfflineMusicAct;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioTrack;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MusicHolder> {
    private final Context context;
    /**
     * Static, so the selected index is shared by every instance; -1 means no row is selected.
     */
    public static int selectedPosition= -1;
    private AdView adView;
    /**
     * Set on the first failed load, so a failure triggers at most one replacement banner per
     * adapter.
     */
    private boolean adRetried;
    private ArrayList<AudioTrack> items;
    /**
     * Same list object as items at first; updateItems replaces items but leaves this untouched.
     */
    private ArrayList<AudioTrack> allItems;
    /**
     * Holder most recently bound, overwritten on every bind.
     */
    public MusicHolder currentHolder;
    OfflineMusicAct activity;

    public ImageAdapter(OfflineMusicAct activity, ArrayList<AudioTrack> items) {
        this.context = activity;
        this.items = items;
        this.activity = activity;
        this.allItems = items;
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.traking_layout, parent, false);
        return new MusicHolder(v);
    }

    /**
     * Stops, releases and drops the shared player and clears the selection before swapping lists,
     * because old positions do not match the new list. The items are copied into a fresh list, and
     * allItems keeps the list from the constructor.
     */
    public void updateItems(ArrayList<AudioTrack> filteredItems) {
        if (OfflineMusicAct.mediaPlayer != null) {
            selectedPosition = -1;
            if (OfflineMusicAct.mediaPlayer.isPlaying()) {
                OfflineMusicAct.mediaPlayer.stop();
            }
            OfflineMusicAct.mediaPlayer.release();
            OfflineMusicAct.mediaPlayer = null;
        }
        this.items = new ArrayList<>();
        this.items.addAll(filteredItems);
        notifyDataSetChanged();
    }

    private void loadAd() {
        // Captured so the failure callback removes the view that made this request, even if adView
        // has been replaced since.
        final AdView requested = adView;
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is replaced, once, by another AdView with the primary unit id in
                // the frame of the failed one.
                if (!adRetried) {
                    adRetried = true;
                    FrameLayout frame = (FrameLayout) requested.getParent();
                    frame.removeView(requested);
                    showBanner(frame, AdConfig.bannerAdUnitId);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void showBanner(FrameLayout frame, String bannerId) {
        // Each call makes a new AdView and overwrites the field, so adView always points at the
        // latest banner.
        adView = new AdView(context);
        adView.setAdUnitId(bannerId);
        // The view is added even when offline; only the load is skipped.
        frame.addView(adView);
        if (AdConfig.isNetworkAvailable(context)) {
            loadAd();
        }
    }

    @Override
    public void onBindViewHolder(final MusicHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AudioTrack item = items.get(position);
        holder.titleText.setText(item.title);
        holder.progressFrame.setVisibility(View.VISIBLE);
        holder.actionText.setVisibility(View.VISIBLE);
        currentHolder = holder;

        // Only the third row shows the ad container, starting with the backup unit id. The one
        // AdView is made once and moves to whichever holder binds this row.
        if (position == 2) {
            currentHolder.adLayout.setVisibility(View.VISIBLE);
            if (adView == null) {
                showBanner(holder.adFrame, AdConfig.bannerAdUnitIdBackup);
            } else if (adView.getParent() != holder.adFrame) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                holder.adFrame.addView(adView);
            }
        } else {
            currentHolder.adLayout.setVisibility(View.GONE);
        }

        // Sync UI when selection changes
        if (selectedPosition == position) {
            holder.actionText.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.ic_pause_round);
        } else {
            holder.actionText.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            holder.thumbnail.setImageResource(R.drawable.ic_soundwave);
        }

        // The listener keeps the position and item from this bind; the lint check on keeping the
        // bound position is suppressed in the signature.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop then reset returns the shared player to its idle state before playSong is
                // called with the tapped track.
                if (OfflineMusicAct.mediaPlayer != null) {
                    try {
                        OfflineMusicAct.mediaPlayer.stop();
                        OfflineMusicAct.mediaPlayer.reset();
                    } catch (Exception e) {
                        // A player that cannot stop is released; playSong replaces it.
                        OfflineMusicAct.mediaPlayer.release();
                    }
                }

                activity.playSong(position, holder.playButton, item.path);
                // Selection is set after playSong, and notifyDataSetChanged rebinds every row. For
                // example, tapping row 4 while row 1 is selected rebinds row 1 with the soundwave
                // thumbnail and row 4 with the pause button.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing and resuming are left to the activity, which is given this row's own
                // button and text to update.
                activity.togglePlayPause(holder.playButton, holder.actionText);

            }
        });

        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSaveClick(holder.playButton, holder.actionText, holder.thumbnail);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row; adLayout is shown only on the third
     * row and adFrame receives the banner.
     */
    public class MusicHolder extends RecyclerView.ViewHolder {
        private final LinearLayout itemLayout;
        private final ImageView thumbnail;
        private final TextView titleText;
        private final FrameLayout progressFrame;
        private final TextView actionText;
        private final ImageView playButton;
        private LinearLayout adLayout;
        private FrameLayout adFrame;

        public MusicHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_linear);
            thumbnail = itemView.findViewById(R.id.imagePreview);
            titleText = itemView.findViewById(R.id.songTitle);
            progressFrame = itemView.findViewById(R.id.controlsLayout);
            actionText = itemView.findViewById(R.id.saveButton);
            playButton = itemView.findViewById(R.id.playPauseBtn);
            adLayout = itemView.findViewById(R.id.adsContainer);
            adFrame = itemView.findViewById(R.id.templates_banner_ad_container);

        }
    }
}
