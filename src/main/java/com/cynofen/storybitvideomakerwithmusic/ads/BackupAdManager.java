/*
 * Keeps a second interstitial, from the backup ad unit, in a static field for use when
 * InterstitialAdManager has no main ad. loadAd requests it and installs show callbacks that report
 * analytics events, toggle the shared AppOpenManagerNew.isShowingAd flag and start the next load
 * after each show. showAd shows the held ad; when none is held, it retries a load only if the last
 * one failed and a network is up. loadFailed records the outcome of the latest load or show and
 * gates that retry.
 */
package com.cynofen.storybitvideomakerwithmusic.ads;

import android.app.Activity;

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
 * Loads and shows the backup interstitial ad used when the main one is not available.
 */


public class BackupAdManager {
    public static String logTag = BackupAdManager.class.getName();

    /**
     * True after a load or show failure, and false while a request is pending.
     */
    public static boolean loadFailed = false;

    /**
     * Null until a load succeeds and after any load or show failure.
     */
    public static InterstitialAd backupAd;
    public static void loadAd(Activity activity) {
        YandexMetrica.reportEvent("G_Extra_Ads_Init");
        // Reset before the request, so showAd does not start a second load while this one is
        // pending.
        loadFailed = false;
        AdRequest adRequest = (new AdRequest.Builder()).build();
        InterstitialAd.load(
                activity,
                AdConfig.interstitialAdUnitIdBackup,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        YandexMetrica.reportEvent("G_Extra_Ads_onAdLoaded");
                        loadFailed = false;
                        BackupAdManager.backupAd = ad;
                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        YandexMetrica.reportEvent("G_Extra_Ads_onAdDismissed");
                                        // Lets AppOpenManagerNew show again on the next app
                                        // foregrounding.
                                        AppOpenManagerNew.isShowingAd = false;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        YandexMetrica.reportEvent("G_Extra_Ads_onAdFailedToShow");
                                        BackupAdManager.backupAd = null;
                                        loadFailed = true;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        YandexMetrica.reportEvent("G_Extra_Ads_onAdShowed");
                                        // A backup show also ends InterstitialAdManager's
                                        // first-show mode. showCount is not incremented, so backup
                                        // shows never reach maxShowCount.
                                        InterstitialAdManager.hasShown = true;
                                        AppOpenManagerNew.isShowingAd = true;
                                        // Preloads the next backup ad as soon as this one is on
                                        // screen, using the activity passed to the original loadAd
                                        // call.
                                        loadAd(activity);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        BackupAdManager.backupAd = null;
                        loadFailed = true;
                        // The error code is appended, so code 3 gives the event
                        // G_Extra_Ads_onAdFailed_3.
                        YandexMetrica.reportEvent("G_Extra_Ads_onAdFailed"+"_"+loadAdError.getCode());
                    }
                }
        );
    }


    public static void showAd(Activity activity) {
        YandexMetrica.reportEvent("G_Extra_Ads_req");
        if (backupAd!=null){
            backupAd.show(activity);
            YandexMetrica.reportEvent("G_Extra_Ads_show");
            // Set right after the show is requested, before onAdShowedFullScreenContent fires, so
            // an app-open ad is held back at once.
            AppOpenManagerNew.isShowingAd = true;
        }else {
            if (InterstitialAdManager.isNetworkAvailable(activity)){
                // While the first load is still pending, loadFailed is false and nothing is
                // requested; once onAdFailedToLoad sets it, the next call starts a new load.
                // Either way nothing is shown on this call.
                if (loadFailed) { loadAd(activity); }
            }
        }
    }


}
