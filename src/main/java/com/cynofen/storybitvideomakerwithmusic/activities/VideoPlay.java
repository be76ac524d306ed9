/*
 * Plays back a finished video file whose path is read from AdConfig.pendingAction, with a seek
 * bar, elapsed and total time labels, a tap-to-toggle play icon and buttons that send the file to
 * other apps through ACTION_SEND intents. onCreate sets everything up in order: it loads a native
 * ad and a banner ad, clears temporary working directories, binds views, starts playback and
 * registers MediaPlayer listeners. While the video plays, progressUpdater reposts itself every 100
 * ms through progressHandler to move the seek bar and labels. The completion listener, a seek-bar
 * drag, the pause callback and onDestroy all remove that runnable, and the completed flag stops it
 * from rescheduling itself. Audio focus is requested after each start and abandoned in onDestroy
 * with the same listener, which pauses playback on focus loss.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.MainActivity;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.ads.AppOpenManagerNew;
import com.cynofen.storybitvideomakerwithmusic.ads.InterstitialAdManager;
import com.cynofen.storybitvideomakerwithmusic.utils.AspectRatio;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;
import com.cynofen.storybitvideomakerwithmusic.view.MyVideoView;
import com.yandex.metrica.YandexMetrica;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoPlay extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.OnPlayPauseListener {

    /**
     * Built from every AspectRatio constant in onCreate; only its first entry is read, to set the
     * application's theme.
     */
    public ArrayList<AspectRatio> aspectRatios;
    MyApplication app;
    public FrameLayout nativeAdContainer;
    RelativeLayout nativeAdRoot;
    LinearLayout shareSecondaryButton;
    LinearLayout shareVideoButton;
    LinearLayout shareChooserButton;
    LinearLayout shareButton;
    LinearLayout shareVideoFileButton;
    private FrameLayout bannerContainer;
    private ImageView homeButton;
    private TextView videoPathView;
    private TextView currentTimeView;
    private TextView durationView;
    /**
     * Playback position in milliseconds, refreshed by each progressUpdater tick and overwritten by
     * onStopTrackingTouch.
     */
    private int lastPosition;
    private SeekBar seekBar;
    private ImageView playIcon;
    /**
     * Created while the activity is constructed on the main thread, so progressUpdater runs on the
     * main thread and may touch views directly.
     */
    private Handler progressHandler = new Handler();
    private MyVideoView videoView;
    private String videoPath;
    private AdView bannerAdView;
    /**
     * Counts banner reload attempts; the failure listener retries only while this is 0, so at most
     * one retry happens per activity instance.
     */
    private int adRetryCount = 0;
    /**
     * Set on the first native ad failure so the fallback unit is requested once; it is never
     * reset, so a failing fallback ends the chain.
     */
    public boolean fallbackAdRequested = false;

    /**
     * Each tick copies the player position into lastPosition, the labels and the seek bar, then
     * reposts itself 100 ms later; the seek bar units match because its max is set to the duration
     * in milliseconds when the player is prepared.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            // Once the completion listener sets this flag, a tick neither updates nor reposts,
            // which ends the chain even if a callback was still queued.
            if(!completed){
                lastPosition = videoView.getCurrentPosition();
                // Adds the nominal tick length, so 50 ticks give 5000 whatever the real playback
                // progress or any seeks.
                elapsed += 100;
                currentTimeView.setText(formatTime(videoView.getCurrentPosition()));
                durationView.setText(formatTime(videoView.getDuration()));
                seekBar.setProgress(lastPosition);
                progressHandler.postDelayed(this,100);
            }
        }
    };

    private Long elapsed = Long.valueOf(0);

    /**
     * True after playback reaches the end; cleared when playback is restarted from a tap.
     */
    private boolean completed;

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size is set before loadAd, as AdView requires; the listener is attached after the
        // request has been issued.
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            // A failed load starts over with the primary unit id through setupBannerAd, which
            // creates a new AdView in place of the failed one; only once, so a failing primary
            // unit ends there.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (adRetryCount == 0) {
                    adRetryCount++;
                    bannerContainer.removeView(bannerAdView);
                    setupBannerAd(AdConfig.bannerAdUnitId);
                }

            }


        });
    }


    //    Ad Banner
    private void setupBannerAd(String bannerAdUnitId) {

        // Looked up on every call because the retry path calls this method again; the new AdView
        // is added next to whatever the container still holds, which is why the failure listener
        // removes the old one first.
        bannerContainer = findViewById(R.id.bannerContainer);
        // Initialize BannerAd
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        bannerContainer.addView(bannerAdView);
        // Without a network the AdView is still added to the container but never loaded.
        if (AdConfig.isNetworkAvailable(this)) loadBannerAd();

    }

    private void bindViews() {
        videoView = findViewById(R.id.videoPlayer);
        currentTimeView = findViewById(R.id.currentTime);
        videoPathView = findViewById(R.id.videoPath);
        durationView = findViewById(R.id.duration);
        playIcon = findViewById(R.id.playIcon);
        seekBar = findViewById(R.id.seekBar);
        shareSecondaryButton = findViewById(R.id.TwitterButton);
        shareVideoButton = findViewById(R.id.InstagramButton);
        shareChooserButton = findViewById(R.id.WhatsappButton);
        shareButton = findViewById(R.id.shareFacebookButton);
        shareVideoFileButton = findViewById(R.id.shareVideoFileButton);
        homeButton = findViewById(com.google.android.material.R.id.home);

        shareSecondaryButton.setOnClickListener(this);
        shareVideoButton.setOnClickListener(this);
        shareChooserButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareVideoFileButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    /**
     * Drops whole hours and truncates fractions of a second: 3,725,400 ms (1 h 2 min 5.4 s)
     * becomes 125,400, then 2 minutes with 5400 ms left, giving "02:05".
     */
    private String formatTime(long millis) {
        StringBuffer sb = new StringBuffer();
        millis = millis % (60*60*1000);
        int minutes = (int) (millis / (1000*60));
        millis = millis % (1000 * 60);
        int seconds = (int) millis / 1000;
        sb.append(String.format("%02d",minutes))
                .append(":")
                .append(String.format("%02d",seconds));
        return sb.toString();
    }

    //    Ad loader


    private void loadNativeAd(final Activity activity, final FrameLayout nativeAdContainer, String nativeAdunitId) {
        // A loaded ad is inflated from the ad_unified layout and replaces whatever the container
        // held, so a later load never stacks a second ad.
        AdLoader adLoader = new AdLoader.Builder(this, nativeAdunitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        populateNativeAdView(nativeAd, adView);

                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // The retry reads the field rather than the parameter; both refer to the
                        // same container because setupNativeAd assigns the field before the first
                        // request.
                        if (!fallbackAdRequested) {
                            fallbackAdRequested = true;
                            loadNativeAd(VideoPlay.this, VideoPlay.this.nativeAdContainer, AdConfig.nativeAdUnitIdFallbackTwo);
                        }
                    }
                })
                .build();

        // Results arrive asynchronously through the two listeners above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void setupNativeAd() {
        // nativeAdRoot has to be assigned before any ad loads, because populateNativeAdView sets
        // its background.
        nativeAdRoot = findViewById(R.id.nativeadRoot);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);

        if (AdConfig.isNetworkAvailable(this)) {
            loadNativeAd(this, this.nativeAdContainer, AdConfig.nativeAdUnitId);
        }
    }

    private void clearTempFiles() {
        // Deletes only the direct entries of the temporary directory and of the frame directory;
        // each delete result is ignored, so an entry that cannot be removed, such as a non-empty
        // subdirectory, is silently kept.
        File file = FileUtils.TEMP_DIRECTORY;
        if (file.exists() && file.isDirectory()) {
            String[] children = file.list();
            for(int i = 0; i < children.length; i++)
            {
                new File(FileUtils.TEMP_DIRECTORY, children[i]).delete();
            }
        }

        File file1 = FileUtils.frameFile;
        if (file1.exists() && file1.isDirectory()) {
            String[] children2 = file1.list();
            for(int i = 0; i < children2.length; i++)
            {
                new File(FileUtils.frameFile, children2[i]).delete();
            }
        }
    }

    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The rounded background is applied only once an ad has arrived, so the root keeps its
        // layout default until then.
        nativeAdRoot.setBackgroundResource(R.drawable.helper_corner4);
        // Asset views are registered on the NativeAdView before being filled; the casts below
        // assume ad_unified holds TextView headline, body and call-to-action views and an
        // ImageView icon.
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call to action becomes INVISIBLE and keeps its space, while a missing
        // icon becomes GONE and gives its space up.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // Called last so the ad is bound only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Only losses act: a permanent loss pauses unconditionally, a transient loss pauses
            // only if the video is playing, and regaining focus or a duckable loss changes
            // nothing, so playback is never resumed from here.
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    if (videoView != null) {
                        videoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;


            }
        }
    };

    /**
     * Asks for long-term focus on the music stream with audioFocusListener; onDestroy abandons
     * focus with the same listener object, which is how the platform pairs the two calls.
     */
    public void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        int result = am.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);


    }

    public int calculateSeekPosition(int totalLength, int seekBarPosition) {

        // percentage of the length in whole seconds, returned in milliseconds
        int targetPosition = (int) ((double) totalLength / 100.0 * (seekBarPosition / 1000));

        // Integer division drops the sub-second part first: totalLength 60000 and seekBarPosition
        // 30500 give 30500 / 1000 = 30, then 600.0 * 30 = 18000, returned as 18,000,000; any
        // seekBarPosition below 1000 yields 0.
        return targetPosition*1000;
    }
    public void startProgressUpdates(){
        try {
            // Removing any pending tick before posting keeps a single chain, so repeated play
            // callbacks do not make the updates run faster.
            progressHandler.removeCallbacks(progressUpdater);
        }catch (Exception e){
            e.printStackTrace();
        }
        progressHandler.postDelayed(progressUpdater,100);
    }

    @Override
    public void onBackPressed() {
        YandexMetrica.reportEvent("VideoPlay_onBackPressed");

        // With rateFlag set, the flag is cleared and the selection reset before returning to
        // MainActivity; otherwise an interstitial is requested and the activity finishes. Neither
        // path calls the superclass handler.
        if (AdConfig.rateFlag) {
            AdConfig.rateFlag = false;
            app.resetSelection();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {

            InterstitialAdManager.showAd(this, "VideoPlay_back");
            finish();
        }
    }

    public void onClick(View view) {

        // The share branches attach the video as EXTRA_STREAM, from Android N on through
        // FileProvider with the package name plus ".provider" as authority and earlier as a file
        // Uri. Four of them restrict the intent to one app package from AdConfig before wrapping
        // it in a chooser.
        switch (view.getId()) {
            case R.id.TwitterButton:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + getPackageName());
                File filePathimage = new File(this.videoPath);


                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(VideoPlay.this, getPackageName() + ".provider", filePathimage);
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
                } else {
                    imageUri = Uri.fromFile(filePathimage);
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
                }
                shareIntent.setPackage(AdConfig.twitterPackage);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            case R.id.InstagramButton:
                File file = new File(videoPath);
                Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                intent1.setType("video/*");
                intent1.putExtra(android.content.Intent.EXTRA_SUBJECT, MyApplication.appName);
                intent1.putExtra(android.content.Intent.EXTRA_TITLE, file.getName());
                intent1.setPackage(AdConfig.instagramPackage);
                intent1.putExtra(android.content.Intent.EXTRA_TEXT, "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + getPackageName());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent1.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPlay.this, getPackageName() + ".provider", file));
                } else
                    intent1.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(intent1, "Share Video"));
                break;
            case R.id.shareFacebookButton:
                File temp2 = new File(this.videoPath);
                Intent intent2 = new Intent(android.content.Intent.ACTION_SEND);
                intent2.setType("*/*");
                intent2.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent2.putExtra(android.content.Intent.EXTRA_TEXT, "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent2.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", temp2));
                } else
                    intent2.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(temp2));
                intent2.setPackage(AdConfig.facebookPackage);
                startActivity(Intent.createChooser(intent2, "Share via"));

                break;
            case R.id.WhatsappButton:
                Intent sh = new Intent("android.intent.action.SEND");
                sh.setType("*/*");
                sh.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sh.putExtra(Intent.EXTRA_TEXT, "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + getPackageName());
                File temp1 = new File(this.videoPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    sh.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", temp1));
                else
                    sh.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temp1));

                sh.setPackage(AdConfig.whatsappPackage);
                startActivity(Intent.createChooser(sh, "Share via"));

                break;
            case R.id.shareVideoFileButton:
                Uri FileUri = FileProvider.getUriForFile(this, "com.cynofen.storybitvideomakerwithmusic.provider", new File(this.videoPath));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_STREAM, FileUri);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nTry this awesome application Click the link to Download now :-\n\n\"https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                break;
            // Reports the event, opens MainActivity and finishes, skipping the rateFlag and
            // interstitial handling of onBackPressed.
            case com.google.android.material.R.id.home:
                YandexMetrica.reportEvent("VideoPlay_Act_to_mainAct");
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

            case R.id.videoPlayer:
            case R.id.playerContainer:
            case R.id.playIcon:
                // Taps on the player, its container or the icon toggle playback; progress updates
                // are not started here but in onVideoPlay.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                    requestAudioFocus();
                    // Clearing completed lets progressUpdater keep rescheduling after a replay
                    // from the end.
                    completed = false;
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_play_video);
        aspectRatios = new ArrayList<AspectRatio>(Arrays.asList(AspectRatio.values()));
        AppOpenManagerNew.isShowingAd = false;
        InterstitialAdManager.showAd(this, "VideoPlay");
        app = MyApplication.getInstance();
        app.theme = aspectRatios.get(0);
        // Read once here; the same path feeds the label, the player and every share intent.
        videoPath = AdConfig.pendingAction;
        if (!AdConfig.bannerLoaded)
            AdConfig.showRateDialogIfNeeded(this);
        // Ads are set up before bindViews; the banner starts with the backup unit id, and its
        // failure listener falls back to the primary one.
        setupNativeAd();
        setupBannerAd(AdConfig.bannerAdUnitIdBackup);
        clearTempFiles();
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                onBackPressed();
            }
        });
        // Must run before the views it assigns are used just below.
        bindViews();
        videoPathView.setText(videoPath);

        videoView.setVideoPath(videoPath);

        videoView.setOnPlayPauseListner(this);
        videoView.start();
        requestAudioFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // On preparation the player moves to 100 ms and the seek bar max becomes the
                // duration in milliseconds, matching the positions that progressUpdater writes.
                mp.seekTo(100);
                seekBar.setMax(mp.getDuration());
                calculateSeekPosition(mp.getDuration(), mp.getDuration());
                currentTimeView.setText(formatTime(mp.getCurrentPosition()));
                durationView.setText(formatTime(mp.getDuration()));
            }
        });
        findViewById(R.id.playerContainer).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks completion and removes the pending tick so both labels stay at the full
                // duration.
                videoView.pause();
                completed = true;
                progressHandler.removeCallbacks(progressUpdater);
                currentTimeView.setText(formatTime(mp.getDuration()));
                durationView.setText(formatTime(mp.getDuration()));
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlay.this, "Can't play this video", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YandexMetrica.reportEvent("VideoPlay_Act_onCreate");
    }


    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    protected void onDestroy() {

        // Playback is stopped and the pending tick removed so that no queued progressUpdater run
        // happens after the activity is destroyed.
        videoView.stopPlayback();
        progressHandler.removeCallbacks(progressUpdater);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        super.onDestroy();

    }

    protected void onPause() {
        YandexMetrica.reportEvent("VideoPlay_Act_onPause");
        super.onPause();
        videoView.pause();
    }

    protected void onResume() {
        super.onResume();
        // Focus is requested again only if playback is still running on return; a video paused in
        // onPause stays paused until it is tapped.
        if (videoView.isPlaying())
            requestAudioFocus();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping updates during a drag keeps ticks from moving the thumb under the finger.
        progressHandler.removeCallbacks(progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        progressHandler.removeCallbacks(progressUpdater);
        // lastPosition takes calculateSeekPosition's result, while the player seeks straight to
        // the seek bar progress, which is already in milliseconds.
        lastPosition = calculateSeekPosition(seekBar.getProgress(), videoView.getDuration());
        videoView.seekTo(seekBar.getProgress());
        // Updates resume here only while the video plays; a paused player gets them back from
        // onVideoPlay once restarted.
        if(videoView.isPlaying()){
            startProgressUpdates();
        }
    }

    @Override
    public void onVideoPause() {
        if(progressHandler!=null && progressUpdater!=null)
            progressHandler.removeCallbacks(progressUpdater);
        // Fades the play icon in over 500 ms, and fillAfter keeps it opaque afterwards; the icon
        // is made visible when the animation starts.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);
        playIcon.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                playIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    @Override
    public void onVideoPlay() {
        startProgressUpdates();
        // Fades the icon out over 500 ms; it is set visible at the start so the fade can be seen,
        // then INVISIBLE at the end so it no longer covers the player.
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
        playIcon.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                playIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playIcon.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Like the other onCreateView override, this only delegates to the superclass.
     */
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }
}
