/*
 * Manages the main interstitial: loads it from the main ad unit into a static field, decides on
 * each showAd call whether to show it, and falls back to BackupAdManager when it is missing. All
 * state is static and shared. showCount caps main shows against maxShowCount, clickCount with
 * clickLimit spaces shows across calls, and cooldownActive blocks shows for cooldownMillis after a
 * dismissal. hasShown moves showAd from first-show mode, where a loaded ad is shown at once, to
 * the gated mode. Each show starts the next load from its showed callback, a failed load is
 * retried on a later showAd call when a network is up, and the first load failure also starts a
 * backup load.
 */
package com.cynofen.storybitvideomakerwithmusic.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.yandex.metrica.YandexMetrica;

/**
 * Loads and shows the main interstitial ad, falling back to BackupAdManager
 * when no main ad is available.
 */


public class InterstitialAdManager {

    /**
     * Counts main-unit interstitials shown. When it equals maxShowCount, loadAd makes no request
     * and shouldRequestAd refuses.
     */
    public static int showCount = 0;

    /**
     * Counts showAd calls made after the first show; only shouldRequestAd resets it, when it
     * allows a show.
     */
    public static int clickCount = 0;

    /**
     * Set by the first main load failure and never reset in this class, so BackupAdManager.loadAd
     * is started from here once.
     */
    public static boolean initRequested = false;

    /**
     * maxShowCount, cooldownMillis and clickLimit are not assigned in this class. At their int
     * default of 0, showCount starts equal to maxShowCount.
     */
    public static int maxShowCount;

    public static int cooldownMillis;

    /**
     * True from a dismissal until the timer in startCooldown finishes.
     */
    public static boolean cooldownActive = false;

    public static int clickLimit;

    /**
     * True after a failed load or show and false while a request is pending; showAd reloads only
     * when it is set.
     */
    public static boolean loadFailed = false;

    /**
     * Set by the showed callback of either manager; once true, showAd takes the gated path.
     */
    public static boolean hasShown = false;

    public static String logTag = InterstitialAdManager.class.getName();

    public static InterstitialAd interstitialAd;
    public static void loadAd(Activity activity) {
        // Set on every call, including when the cap stops the load.
        AdConfig.openAppLoaded = true;

        // With maxShowCount 3, the third showed callback raises showCount to 3, and its call back
        // into loadAd ends here, so no fourth main ad is loaded.
        if (showCount==maxShowCount){
            YandexMetrica.reportEvent("G_Ads return_Init");
        } else {
            YandexMetrica.reportEvent("G_Ads Init");
            loadFailed = false;
            AdRequest adRequest = (new AdRequest.Builder()).build();
            InterstitialAd.load(
                    activity,
                    AdConfig.interstitialAdUnitId,
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            YandexMetrica.reportEvent("G_Ads onAdLoaded");
                            loadFailed = false;
                            InterstitialAdManager.interstitialAd = ad;
                            ad.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            YandexMetrica.reportEvent("G_Ads onAdDismissed");

                                            AppOpenManagerNew.isShowingAd = false;
                                            // Starts the pause during which shouldRequestAd
                                            // refuses, lasting cooldownMillis.
                                            startCooldown();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            YandexMetrica.reportEvent("G_Ads onAdFailedToShow");
                                            InterstitialAdManager.interstitialAd = null;
                                            loadFailed = true;
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            YandexMetrica.reportEvent("G_Ads onAdShowed");
                                            hasShown = true;
                                            showCount++;
                                            AppOpenManagerNew.isShowingAd = true;
                                            // Preloads the next main ad while this one is on
                                            // screen, subject to the cap check at the top of
                                            // loadAd.
                                            loadAd(activity);
                                        }

                                    }
                            );
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            YandexMetrica.reportEvent("G_Ads onAdFailed"+"_"+loadAdError.getCode());
                            InterstitialAdManager.interstitialAd = null;
                            loadFailed = true;
                            // Only the first failure triggers the backup load; later failures rely
                            // on the retries in showAd.
                            if (!initRequested){ initRequested = true; BackupAdManager.loadAd(activity); }
                        }
                    }
            );
        }


    }

    public static void showAd(Activity activity, String source) {
        // First-show mode has no click, cooldown or cap gate, so the first call after a load shows
        // the ad.
        if (!hasShown) {
            YandexMetrica.reportEvent("G_Ads req"+"_"+"Total");
            YandexMetrica.reportEvent("G_Ads req"+"_"+"_"+source);
            if (interstitialAd != null) {
                interstitialAd.show(activity);
                AppOpenManagerNew.isShowingAd = true;
                YandexMetrica.reportEvent("G_Ads show"+"_"+"Total");
                YandexMetrica.reportEvent("G_Ads show"+"_"+"_"+source);
            } else {
                YandexMetrica.reportEvent("G_Ads firsttime_Else");
                // BackupAdManager.showAd shows its ad if it holds one. The main load is retried
                // only if the last one failed, so a pending load is not duplicated.
                BackupAdManager.showAd(activity);
                if (isNetworkAvailable(activity) && loadFailed) {loadAd(activity); }
            }
        } else {
            // Incremented before the check, so with clickLimit 2 the third call in a row makes
            // clickCount 3, which is above 2, and may show.
            clickCount++;
            if (interstitialAd != null) {
                if (shouldRequestAd(source)){
                    interstitialAd.show(activity);
                    AppOpenManagerNew.isShowingAd = true;
                    YandexMetrica.reportEvent("G_Ads show"+"_"+"Total");
                    YandexMetrica.reportEvent("G_Ads show"+"_"+"_"+source);
                }
            } else {
                YandexMetrica.reportEvent("G_Ads Secodtime_Else");
                // Backup shows pass the same click, cooldown and cap gate here; a pass resets
                // clickCount even if the backup has nothing to show.
                if (shouldRequestAd(source)){BackupAdManager.showAd(activity); }
                if (isNetworkAvailable(activity) && loadFailed) {loadAd(activity); }
            }
        }
    }

    private static boolean shouldRequestAd(String source) {
        // With clickLimit 2 and no cooldown, calls bring clickCount to 1, 2, 3; only at 3 does it
        // pass, reset to 0 and report the request events, so in this mode requests are counted
        // only for approved calls.
        if (!cooldownActive && clickCount > clickLimit && showCount!=maxShowCount) {
            clickCount = 0;
            YandexMetrica.reportEvent("G_Ads req"+"_"+"Total");
            YandexMetrica.reportEvent("G_Ads req"+"_"+"_"+source);
            return true;
        }
        return false;
    }


    public static void startCooldown() {     // blocks further interstitials until the timer ends
        cooldownActive = true;

        // Ticks each second but onTick does nothing; only onFinish, after cooldownMillis, changes
        // state.
        new CountDownTimer(cooldownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cooldownActive = false;
            }
        }.start();
    }




    public static boolean isNetworkAvailable(Activity context){
        ConnectivityManager connectivityManager=
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline; a network that exists but is not connected also gives false.
        return  activeNetworkInfo!=null && activeNetworkInfo.isConnected();
    }
}
