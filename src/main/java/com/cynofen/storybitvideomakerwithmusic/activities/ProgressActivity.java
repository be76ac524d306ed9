/*
 * Shows progress of a two-stage video export on a bar and label, shows a native ad and a banner
 * ad, and opens VideoPlay once the video is saved. onCreate builds the ad views and binds the
 * progress views. onResume then hands this activity to MyApplication as its progress listener. The
 * EditCallback methods post their work to the UI thread, where frame progress fills 0–25% of the
 * bar and video progress fills 25–100%. onPause and onResume toggle the static
 * AdConfig.rateDialogShown flag. That flag decides whether a save that arrives while the activity
 * is paused waits behind a dialog or opens VideoPlay at once.
 */
package com.cynofen.storybitvideomakerwithmusic.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.cynofen.storybitvideomakerwithmusic.NullChecks;
import com.cynofen.storybitvideomakerwithmusic.R;
import com.cynofen.storybitvideomakerwithmusic.SplashActivity;
import com.cynofen.storybitvideomakerwithmusic.ads.AppOpenManagerNew;
import com.yandex.metrica.YandexMetrica;

public final  class ProgressActivity extends AppCompatActivity implements EditCallback {
    /**
     * Last overall percent written by updateProgress, on the combined 0–100 scale rather than
     * either stage's own scale.
     */
    private float progress;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Set by onVideoSaved before it posts onVideoCreated; the posted runnable reads this field
     * when it runs, so a later save would replace the path it sees.
     */
    public String videoPath;

    Dialog backDialog;
    Dialog successDialog;

    private MyApplication application;


    public FrameLayout nativeAdContainer;

    RelativeLayout adCardLayout;


    private FrameLayout bannerContainer;
    private AdView bannerAdView;


    private boolean adsEnabled = true;
    /**
     * Guards the single fallback attempt in loadNativeAd; once true, a further load failure is
     * left alone.
     */
    public boolean nativeAdRetried = false;
    private boolean bannerAdRetried = false;



    /**
     * Needs bannerAdView to be created and already added to bannerContainer by setupBannerAd; it
     * fixes the size at the standard banner before requesting.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // onCreate loads the backup unit first. On its failure, the failed AdView is
                // replaced by a new one with the primary unit, once; a second failure ends there.
                if (!bannerAdRetried) {
                    bannerAdRetried = true;
                    bannerContainer.removeView(bannerAdView);
                    setupBannerAd(AdConfig.bannerAdUnitId);
                }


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
        });

    }

    /**
     * Builds a fresh AdView for the given unit on each call and appends it to the container. When
     * the network check fails nothing is loaded, so no failure callback fires and the primary-unit
     * retry never happens.
     */
    private void setupBannerAd(String adUnitId) {


        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adUnitId);
        bannerContainer.addView(bannerAdView);

        if (AdConfig.isNetworkAvailable(this)) {
            loadBannerAd();
        }

    }

    /**
     * Both views must be looked up here before any ad loads, because populateNativeAdView styles
     * adCardLayout and the retry path writes into nativeAdContainer.
     */
    private void setupNativeAdContainer() {
        adCardLayout = (RelativeLayout) findViewById(R.id.ad_card_relativeLayout);
        nativeAdContainer = (FrameLayout) findViewById(R.id.nativeAd_Container_layout);

        if (AdConfig.isNetworkAvailable(this)) {
            loadNativeAd(this, nativeAdContainer, AdConfig.nativeAdUnitId);

        }
    }

    /**
     * onVideoProgress and onFramesProgress skip their update while progressBar is still null, so
     * progress reported before this runs is dropped rather than crashing.
     */
    private  void bindProgressViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressText);
    }

    /**
     * On success it inflates ad_unified, fills it, and replaces whatever the target frame held. On
     * failure it retries once with the second fallback unit, always into nativeAdContainer,
     * whatever frame was passed.
     */
    private void loadNativeAd(Activity activity, final FrameLayout frameLayout, final String nativeAdId) {
        new AdLoader.Builder(this, nativeAdId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        populateNativeAdView(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Retries once with the fallback ad unit
                        if (!nativeAdRetried) {
                            nativeAdRetried = true;
                            loadNativeAd(ProgressActivity.this,nativeAdContainer,AdConfig.nativeAdUnitIdFallbackTwo);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
    /**
     * Rejects a null path, stores it, and defers the navigation in onVideoCreated to the UI
     * thread.
     */
    @Override
    public void onVideoSaved(String videoPath) {
        NullChecks.checkNotNullParameter(videoPath, "videoPath");
        this.videoPath = videoPath;
        runOnUiThread(new Runnable() {
            public void run() {
                onVideoCreated(ProgressActivity.this.videoPath);
            }
        });


    }
    // Maps this stage's progress into the 25-100% range of the bar
    @Override
    public void onVideoProgress(float percent) {
        if (progressBar != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Example: percent = 50 gives 75 * 50 / 100 + 25 = 62.5, shown as 62%.
                    updateProgress((75.0f * percent / 100.0f) + 25.0f);
                }
            });
        }
    }

    // Maps this stage's progress into the 0-25% range of the bar
    @Override
    public void onFramesProgress(float percent) {
        if (progressBar != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Example: percent = 40 gives 25 * 40 / 100 = 10%.
                    updateProgress((25.0f * percent) / 100.0f);
                }
            });
        }
    }

    /**
     * Synchronized so concurrent posts cannot interleave the label and bar writes. The label and
     * bar both truncate toward zero, for example 62.5 shows "Progress 62%" and sets the bar to 62,
     * while the field keeps 62.5.
     */
    public final synchronized  void updateProgress(float percent) {
        TextView textView = this.progressText;
        NullChecks.checkNotNull(textView);
        textView.setText("Progress " + ((int) percent) + '%');
        ProgressBar progressBar2 = this.progressBar;
        NullChecks.checkNotNull(progressBar2);
        progressBar2.setProgress((int) percent);
        this.progress = percent;
    }

    /**
     * If rateDialogShown is true, it shows a full-screen, non-cancelable dialog whose yes button
     * does the navigation. Otherwise it navigates at once. Both paths set rateFlag, clear
     * bannerLoaded, report the same event, start VideoPlay and finish this activity.
     */
    public final void onVideoCreated(String str) {
        Toast.makeText(this.application, "Video Create Successful..", Toast.LENGTH_SHORT).show();
        if (AdConfig.rateDialogShown) {
            // Cleared right away so a second save in this state does not stack another dialog.
            AdConfig.rateDialogShown = false;
            // The dialog is shown before its button listener is attached; the button is looked up
            // through the dialog because it lives in play_alret_dialog, not the activity layout.
            successDialog = new Dialog(this);
            successDialog.setContentView(R.layout.play_alret_dialog);
            successDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            successDialog.getWindow().setGravity(Gravity.CENTER);
            successDialog.setCancelable(false);
            successDialog.show();
            ((Button) successDialog.findViewById(R.id.btnYes)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AdConfig.rateFlag = true;
                    AdConfig.bannerLoaded=false;
                    YandexMetrica.reportEvent("Progress_Act_to_videoPlay");
                    Intent intent = new Intent(ProgressActivity.this, VideoPlay.class);
                    ProgressActivity.this.startActivity(intent);
                    // finish runs before dismiss; the dialog still belongs to this finishing
                    // activity, so it is dismissed here rather than left attached.
                    ProgressActivity.this.finish();
                    successDialog.dismiss();
                }

            });
            // Without this return, the navigation below would run immediately and bypass the
            // dialog.
            return;
        }
        AdConfig.rateFlag = true;
        AdConfig.bannerLoaded=false;
        YandexMetrica.reportEvent("Progress_Act_to_videoPlay");
        Intent intent = new Intent(this, VideoPlay.class);
        startActivity(intent);
        finish();
    }

        /**
         * Registers the asset views before filling them and calls setNativeAd last, after every
         * asset view is in place. A missing body or call to action becomes INVISIBLE and keeps its
         * space, while a missing icon becomes GONE and collapses.
         */
        public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
            // The shadow background is applied only once an ad arrives, so the card stays plain
            // while empty.
            adCardLayout.setBackgroundResource(R.drawable.shadow_layout);

            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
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
            adView.setNativeAd(nativeAd);
    }

    /**
     * Does not call super, so Back never leaves this screen during export. The dialog's yes button
     * only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        YandexMetrica.reportEvent("Progress_Act_bPressed");
        backDialog = new Dialog(this);
        backDialog.setContentView(R.layout.dialog_exit);
        backDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        backDialog.getWindow().setGravity(Gravity.BOTTOM);
        backDialog.setCancelable(false);
        backDialog.show();
        ((Button) backDialog.findViewById(R.id.btnYes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });
    }


    /**
     * setContentView must come before the setup calls, since they look up views from this layout.
     * The banner starts with the backup unit, and its failure handler switches to the primary
     * unit.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_progress);
        this.application = MyApplication.getInstance();
        // Sets the static flag on AppOpenManagerNew to true for the whole time this screen is
        // alive; nothing here sets it back.
        AppOpenManagerNew.isShowingAd = true;

        setupNativeAdContainer();
        setupBannerAd(AdConfig.bannerAdUnitIdBackup);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Publishes the display height through a static field of SplashActivity for use by other
        // screens.
        SplashActivity.screenHeight = displayMetrics.heightPixels;



        reserved();
        bindProgressViews();
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YandexMetrica.reportEvent("Progress_Act_onCreate");



    }

    private void reserved() {
    }

    /**
     * Rejects null name, context or attributes, then inflates exactly as the superclass would.
     */
    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        NullChecks.checkNotNullParameter(name, "str");
        NullChecks.checkNotNullParameter(context, "context");
        NullChecks.checkNotNullParameter(attrs, "attributeSet");
        return super.onCreateView(view, name, context, attrs);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Marks the activity as paused, so a save finishing now goes through the dialog in
     * onVideoCreated instead of navigating immediately.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AdConfig.rateDialogShown = true;
        YandexMetrica.reportEvent("Progress_Act_onPause");
    }
    /**
     * Clears the paused marker, then registers this activity for progress callbacks. The
     * application must be non-null, which onCreate ensures by assigning it first.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdConfig.rateDialogShown = false;
        YandexMetrica.reportEvent("Progress_Act_onResume");
        MyApplication myApplication = this.application;
        NullChecks.checkNotNull(myApplication);
        myApplication.setProgressListener(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        YandexMetrica.reportEvent("Progress_Act_onStop");
    }
    /**
     * Same argument checks as the four-argument overload, then delegates.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        NullChecks.checkNotNullParameter(name, "str");
        NullChecks.checkNotNullParameter(context, "context");
        NullChecks.checkNotNullParameter(attrs, "attributeSet");
        return super.onCreateView(name, context, attrs);
    }
}
