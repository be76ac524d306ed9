/*
 * Lists the .mp3 files in a default audio folder, newest first, and lets the user preview one in a
 * bottom dialog with a seek bar and a play/pause button. Choosing the previewed file hands its
 * path and duration to the application object and closes the screen. A native ad is loaded into a
 * frame on the screen, with one retry on a second ad unit if the first fails, and lifecycle steps
 * are reported to analytics. The mediaPlayer field is shared by the dialog's buttons, its seek-bar
 * timer, onPause, onBackPressed and onDestroy, and null there means no player is open. onCreate
 * must find the list and empty views before loadMusicFiles runs, and initViews must find
 * moveLayout before any ad callback reaches populateNativeAd.
 */
package com.cynofen.storybitvideomakerwithmusic.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.utils.AudioTrack;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * One screen whose player state lives in fields, so only one preview player is held at a time and
 * every path that ends a preview releases it and sets the field back to null.
 */
public class DefaultMusic extends AppCompatActivity {
    public FrameLayout nativeAdContainer;
    RelativeLayout moveLayout;
    MediaPlayer mediaPlayer;
    RecyclerView musicList;
    /**
     * One track object made in onCreate and filled in only when a file is chosen, then passed to
     * MyApplication.
     */
    public AudioTrack musicItem;
    /**
     * Backing list for the adapter. loadMusicFiles clears and refills it, so a second call does
     * not duplicate entries.
     */
    ArrayList<String> musicPaths = new ArrayList<>();
    TextView emptyView;
    boolean isRecording = false;
    boolean isPlayerActive = false;
    LinearLayout selectLayout;
    Dialog playerDialog;
    SeekBar seekBar;
    ImageView playPauseButton, closeButton;
    TextView nameText, durationText;

    /**
     * Overwritten with the chosen file's path each time showPlayerDialog runs, and read again by
     * the select handler.
     */
    public String audioPath = "record";

    /**
     * Set before the fallback request starts, so a failure of the fallback ad unit finds it true
     * and no further request follows.
     */
    public boolean fallbackAdRequested = false;

    /**
     * Builds and starts one native ad request for the given unit. The loaded ad is bound to a
     * freshly inflated view, which replaces whatever the frame held. A failure starts at most one
     * more request, always on the fallback unit and the shared container, whatever frame was
     * passed.
     */
    private void loadNativeAd(Activity activity, FrameLayout frameLayout, String adUnitId) {
        new AdLoader.Builder(this, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeAdView unifiedNativeAdView=(NativeAdView) getLayoutInflater().inflate(R.layout.layout_ad_native2, null);
                        DefaultMusic.this.populateNativeAd(nativeAd,unifiedNativeAdView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(unifiedNativeAdView);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Retry once with the fallback ad unit
                        if (!DefaultMusic.this.fallbackAdRequested) {
                            DefaultMusic.this.fallbackAdRequested = true;
                            loadNativeAd(DefaultMusic.this, DefaultMusic.this.nativeAdContainer, AdConfig.nativeAdUnitIdFallbackTwo);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Ads are requested only when AdConfig reports a network. Otherwise the container stays empty
     * and moveLayout keeps its layout background.
     */
    private void initViews() {
        this.moveLayout = (RelativeLayout) findViewById(R.id.moveLayout);
        this.nativeAdContainer = (FrameLayout) findViewById(R.id.nativeAdContainer);
        if (AdConfig.isNetworkAvailable((Activity) this)) {
            loadNativeAd(this, this.nativeAdContainer, AdConfig.nativeAdUnitId);
        }
    }

    /**
     * Fills the inflated ad view from the ad's assets, and only then gives the ad to the view. The
     * screen area behind it takes the ad background only once an ad has actually loaded.
     */
    public void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        this.moveLayout.setBackgroundResource(R.drawable.ad_background);
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // INVISIBLE keeps the slot's space, GONE collapses it, and VISIBLE shows it.
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Formats milliseconds as minutes and seconds, each padded to two digits. Example: 125000 ms
     * gives 125 s, that is 2 min 5 s, so "02:05". Minutes are not capped at 59, so 3725000 ms
     * gives "62:05". Leftover milliseconds are dropped, so 999 ms gives "00:00".
     */
    public String formatTime(long millis) {
        String minutesText;
        if (millis == 0) {
            return "00:00";
        }
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        String padding = "0";
        String secondsText = "0";
        if (minutes < 10) {
            minutesText = padding + minutes;
        } else {
            minutesText = minutes + "";
        }
        if (seconds < 10) {
            secondsText = secondsText + seconds;
        } else {
            secondsText = seconds + "";
        }
        return minutesText + ":" + secondsText;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An interstitial is requested as the screen opens, before its own views are set up.
        setContentView((int) R.layout.activity_music_add_main);
        InterstitialAdManager.showAd(DefaultMusic.this,      "DefaultMusic");
        // initViews comes first so moveLayout is found before an ad can load, and the list and
        // empty views are found before loadMusicFiles uses them.
        initViews();
        this.musicItem = new AudioTrack();
        this.musicList = (RecyclerView) findViewById(R.id.mAudioList);
        this.emptyView = (TextView) findViewById(R.id.emptyView);
        loadMusicFiles();
        ((ImageView) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultMusic.this.finish();
            }
        });
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YandexMetrica.reportEvent("DefaultMusic_Act_onCreate");
    }

    /**
     * Opens a preview for one file. The dialog is shown first, then a new player is prepared and
     * started right away. Its views and listeners are wired only after prepare succeeds, and only
     * when no player is marked active; otherwise the dialog is shown with nothing wired.
     */
    public void showPlayerDialog(String path) {
        this.audioPath = path;
        this.playerDialog = new Dialog(this);
        this.playerDialog.setContentView((int) R.layout.play_pause);
        // The transparent background lets the layout draw its own frame.
        this.playerDialog.getWindow().setGravity(Gravity.BOTTOM);
        this.playerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.playerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.playerDialog.setCancelable(false);
        this.playerDialog.show();
        if (!this.isPlayerActive) {
            this.mediaPlayer = new MediaPlayer();
            try {
                this.mediaPlayer.setDataSource(this.audioPath);
                // prepare() runs on the calling thread and returns only when the file is ready, so
                // getDuration below reads a real length.
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (IOException e) {
                // If the source cannot be set or prepared, the player is released and the dialog
                // closed, so nothing is wired to a player that cannot play.
                e.printStackTrace();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                this.playerDialog.dismiss();
                return;
            }
            this.selectLayout = (LinearLayout) this.playerDialog.findViewById(R.id.select_layout);
            this.closeButton = (ImageView) this.playerDialog.findViewById(R.id.closeDialogButton);
            this.playPauseButton = (ImageView) this.playerDialog.findViewById(R.id.playPauseBtn);
            this.nameText = (TextView) this.playerDialog.findViewById(R.id.playerTitleView);
            this.durationText = (TextView) this.playerDialog.findViewById(R.id.txtEndDuration);
            this.seekBar = (SeekBar) this.playerDialog.findViewById(R.id.SeekBar);
            // Kept final so the select handler can store the length measured here, in
            // milliseconds.
            final int duration = this.mediaPlayer.getDuration();
            // The seek bar counts whole seconds. A 185400 ms track gives a max of 185, and a drag
            // to 30 seeks to 30000 ms.
            this.seekBar.setMax(duration / 1000);
            // A new Handler() binds to the looper of the calling thread. Because it is local, only
            // this dialog's buttons can stop its timer.
            final Handler handler = new Handler();
            // Updates the seek bar with the playback position every second
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DefaultMusic.this.mediaPlayer != null) {
                        DefaultMusic.this.seekBar.setProgress(DefaultMusic.this.mediaPlayer.getCurrentPosition() / 1000);
                        // Reposts itself every 1000 ms while there is a player. Once the player is
                        // released and dropped, the loop ends.
                        handler.postDelayed(this, 1000);
                    }
                }
            });
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek the player, so the timer's own setProgress calls never
                    // feed back into seekTo.
                    if (DefaultMusic.this.mediaPlayer != null && fromUser) {
                        DefaultMusic.this.mediaPlayer.seekTo(progress * 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            String name = new File(this.audioPath).getName();
            this.nameText.setText(name);
            this.durationText.setText(formatTime((long) duration));
            // At the end of the track only the icon changes back to play. The player is kept, so
            // the play button can start it again.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    DefaultMusic.this.playPauseButton.setImageResource(R.drawable.ic_small_play_button);
                }
            });
            // The button's state is read from the player itself rather than from a stored flag.
            this.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DefaultMusic.this.mediaPlayer.isPlaying()) {
                        DefaultMusic.this.mediaPlayer.start();
                        DefaultMusic.this.playPauseButton.setImageResource(R.drawable.ic_small_stop_button);
                        return;
                    }
                    DefaultMusic.this.mediaPlayer.pause();
                    DefaultMusic.this.playPauseButton.setImageResource(R.drawable.ic_small_play_button);
                }
            });
            // Ends the preview before checking the file: dismiss, stop the timer, release the
            // player, then clear the active mark.
            this.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DefaultMusic.this.playerDialog.dismiss();
                    handler.removeCallbacksAndMessages(null);
                    DefaultMusic.this.mediaPlayer.release();
                    DefaultMusic.this.mediaPlayer = null;
                    DefaultMusic.this.isPlayerActive = false;
                    File file = new File(DefaultMusic.this.audioPath);
                    // A file of 512 bytes or fewer is deleted and an alert shown in place of a
                    // selection. The screen stays open, with no result set.
                    if (file.length() <= 512) {
                        file.delete();
                        new AlertDialog.Builder(DefaultMusic.this).setTitle((int) R.string.add_title).setMessage((int) R.string.audio_failed).setPositiveButton((int) R.string.audio_ok, (DialogInterface.OnClickListener) null).setCancelable(false).show();
                        return;
                    }
                    long length = file.length();
                    // The content values are filled from the file's path, name, size and the
                    // measured duration, with fixed mime type and app-name artist.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", file.getAbsolutePath());
                    contentValues.put("title", file.getName());
                    contentValues.put("_size", Long.valueOf(length));
                    contentValues.put("mime_type", "audio/mpeg");
                    contentValues.put("artist", (String) DefaultMusic.this.getResources().getText(R.string.app_name));
                    contentValues.put("duration", Integer.valueOf(duration));
                    contentValues.put("is_music", true);
                    // The chosen track reaches the caller through MyApplication's music data, not
                    // through an intent.
                    DefaultMusic.this.setResult(RESULT_OK);
                    DefaultMusic.this.musicItem.path = DefaultMusic.this.audioPath;
                    DefaultMusic.this.musicItem.durationMs = duration;
                    // The shared track object itself is stored, not a copy of its fields, and the
                    // screen finishes right after.
                    MyApplication.getInstance().setSelection(DefaultMusic.this.musicItem);
                    DefaultMusic.this.finish();
                }
            });
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player and this dialog's timer end here, as the next open makes new ones.
                    handler.removeCallbacksAndMessages(null);
                    DefaultMusic.this.mediaPlayer.release();
                    DefaultMusic.this.mediaPlayer = null;
                    DefaultMusic.this.playerDialog.dismiss();
                }
            });
        }
    }

    /**
     * Rebuilds the list from the default audio folder. mkdirs creates the folder first, so a first
     * run lists an empty folder rather than a missing one.
     */
    public void loadMusicFiles() {
        this.musicPaths.clear();
        File file = new File(String.valueOf(FileUtils.DirDefaultAudio_catche));
        file.mkdirs();
        // The suffix test is case-sensitive, so a file ending in ".MP3" is not listed.
        File[] listFiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp3");
            }
        });
        // File.listFiles returns null when the path is not a readable folder. That case only shows
        // the empty view, and no adapter is set.
        if (listFiles != null) {
            if (listFiles.length > 0) {
                try {
                    // With more than one file, the asList view writes through to the array, so
                    // this sort orders listFiles itself, newest modification time first.
                    if (listFiles.length > 1) {
                        Collections.sort(Arrays.asList(listFiles), new Comparator<File>() {
                            @Override
                            public int compare(File file, File file2) {
                                long lastModified = file.lastModified();
                                long lastModified2 = file2.lastModified();
                                if (lastModified2 < lastModified) {
                                    return -1;
                                }
                                return lastModified > lastModified2 ? 1 : 0;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.musicList.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
                this.musicList.setVisibility(View.GONE);
            }
            // Orders the files by modification time, largest first, so the newest file is at the
            // top of the list.
            Arrays.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    return Long.valueOf(file2.lastModified()).compareTo(Long.valueOf(file.lastModified()));
                }
            });
            for (File musicFile : listFiles) {
                // Only files that still exist at this point are added, so one removed after
                // listing is left out.
                if (musicFile.exists()) {
                    this.musicPaths.add(musicFile.getAbsolutePath());
                }
            }
            // The adapter gets this activity and the shared path list, so the adapter works from
            // the list filled just above.
            this.musicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            this.musicList.setHasFixedSize(true);
            this.musicList.setAdapter(new MusicAdapter(this, this.musicPaths));
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.musicList.setVisibility(View.GONE);
    }

    /**
     * super.onBackPressed finishes the screen first. The analytics event and the back interstitial
     * follow it.
     */
    @Override
    public void onBackPressed() {
        // The player is released here only if it is still playing at this point, and onDestroy
        // releases any other.
        super.onBackPressed();
        YandexMetrica.reportEvent("DefaultMusic_Act_onBackPressed");
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        InterstitialAdManager.showAd(this, "DefaultMusic_back");
    }

    /**
     * The icon is set to play whenever the screen pauses, so it matches a paused player when the
     * user returns. A player that was already paused is left as it is.
     */
    @Override
    protected void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("DefaultMusic_Act_onPause");
        if (this.playPauseButton != null) {
            this.playPauseButton.setImageResource(R.drawable.ic_small_play_button);
        }
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releasing here also ends the seek-bar timer, since its next tick finds mediaPlayer null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A player still open when the screen goes, playing or paused, is released with it, and
        // the seek bar timer ends with it.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
