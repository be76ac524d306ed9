/*
 * Shows an app-open ad during the splash screen, then moves the app from SplashActivity to
 * MainActivity. The constructor registers the object for activity callbacks and for process
 * lifecycle events, which keep currentActivity and the paused flag up to date. A show request
 * either displays a cached ad or starts a load. A successful load shows the ad on
 * SplashActivity.instance. A failed load, a dismissed ad or a failed show each lead to starting
 * MainActivity with the "launch" extra and finishing the splash. All state is static and shared by
 * these paths, and navigatedToMain marks that navigation has started.
 */
package com.cynofen.storybitvideomakerwithmusic.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.MainActivity;
import com.cynofen.storybitvideomakerwithmusic.SplashActivity;
import com.yandex.metrica.YandexMetrica;

import java.util.Date;

public class SplashOpenAds implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Set just before MainActivity is started; while true, foreground events, finished loads and
     * the failed-load timer no longer show an ad or navigate.
     */
    public static boolean navigatedToMain = false;
    /**
     * Handler and runnable for the delayed navigation after a failed load, kept as fields so
     * onActivityPaused can cancel the pending run.
     */
    Handler navigationHandler = null;
    Runnable delayedNavigation;
    /**
     * The failed-load callback stores its handler on this object, so the constructor must have run
     * before any load.
     */
    public static SplashOpenAds instance;
    public static Application application;
    public static Activity currentActivity;
    public static AppOpenAd loadedAd;
    /**
     * Wall-clock millis of the last successful load, compared against the current time by
     * isAdFresh.
     */
    public static long lastAdLoadTime = 0;
    private static String logTag = "SplashAppOpenAdManager---";
    /**
     * Set while a load is in flight, so further show requests neither start a second load nor show
     * anything.
     */
    public static boolean isLoadingAd = false;
    public static boolean loadFailed = false;
    /**
     * True between any activity's pause and the next resume; a failed show then does not navigate.
     */
    public static boolean paused = false;
    /**
     * Once set, every later showAdFullScreen call returns at once.
     */
    public static boolean adShowing = false;
    public interface SplashAdCallback {}

    /**
     * Must be built with the Application before any show call, because loadAd uses the static
     * application for its request.
     */
    public SplashOpenAds(Application application) {
        instance = this;
        SplashOpenAds.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        YandexMetrica.reportEvent("SplashOpenAds_call");
    }

    /**
     * Runs on the process ON_START event, when the app comes to the foreground. While the splash
     * flow is still active, it tries to show or load an ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        YandexMetrica.reportEvent("SplashOpenAds_onMoveToForeground");
        instance = this;
        if (!navigatedToMain) {
            showAdOnForeground();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        instance = this;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        paused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YandexMetrica.reportEvent("SplashOpenAds_onActivityPaused");
        // Cancelling here stops the 3-second failed-load navigation from opening MainActivity
        // while the app is in the background.
        paused = true;
        if (navigationHandler != null && delayedNavigation != null) {
            navigationHandler.removeCallbacks(delayedNavigation);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * An ad counts as available only if one is cached and it was loaded under 4 hours ago.
     */
    public static boolean isAdAvailable() {
        return loadedAd != null && isAdFresh(4);
    }


    private static void loadAd(Context context) {

        // Either a load is already running or a usable ad is cached, so nothing is requested.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }

        // Set before the asynchronous load so that calls arriving meanwhile return early.
        isLoadingAd = true;

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                loadedAd = ad;
                isLoadingAd = false;
                loadFailed = false;
                lastAdLoadTime = new Date().getTime();

                YandexMetrica.reportEvent("SplashOpenAds_Load");

                // The ad stays cached but is not shown once navigation has happened or when
                // AdConfig.updateNow is "yes".
                if (navigatedToMain || AdConfig.updateNow.matches("yes")) {
                    return;
                }
                // The ad is shown on the splash activity, not on whatever activity triggered the
                // load, and only while that activity reference exists.
                if (SplashActivity.instance != null) {
                    showAd(SplashActivity.instance, new SplashAdCallback() {
                    });
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoadingAd = false;
                loadFailed = true;

                YandexMetrica.reportEvent("SplashOpenAds_Failed__" + loadAdError.getCode());
                // Falls back to navigation after 3000 ms. The runnable re-checks the flags and the
                // splash instance because they may change during the wait.
                instance.navigationHandler = new Handler();
                instance.delayedNavigation = new Runnable() {
                    public void run() {
                        if (!navigatedToMain && !AdConfig.updateNow.matches("yes") && SplashActivity.instance != null) {
                            navigatedToMain = true;
                            SplashActivity.instance.startActivity(new Intent(SplashActivity.instance, MainActivity.class).putExtra("launch", true));
                            SplashActivity.instance.finish();
                            YandexMetrica.reportEvent("SplashOpenAds_onAdFailedToLoad_Intent");
                        }
                    }
                };
                instance.navigationHandler.postDelayed(instance.delayedNavigation, 3000L);
            }
        };


        String appOpenAdId = AdConfig.openAppAdUnitId;
        // The load uses the Application context rather than the passed context, and requests a
        // portrait ad.
        AppOpenAd.load(
                application,
                appOpenAdId,
                new AdManagerAdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    // True while the loaded ad is younger than the given number of hours.
    private static boolean isAdFresh(long hours) {
        // Example: an ad loaded 5 hours ago gives 18,000,000 ms, which is not below 4 × 3,600,000
        // = 14,400,000, so the ad is stale.
        long time = new Date().getTime() - lastAdLoadTime;
        return time < hours * 3600000;
    }

    private static void showAdFullScreen(Activity activity, SplashAdCallback splashAdCallback) {
        if (adShowing) {
            return;
        }

        // With no fresh ad, this starts a load and returns. If the load succeeds, the ad is shown
        // later by onAdLoaded.
        if (!isAdAvailable()) {
            loadAd(activity);
            return;
        }
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dropping the ad makes isAdAvailable false, so the next show request
                        // starts a new load.
                        loadedAd = null;
                        YandexMetrica.reportEvent("SplashOpenAds_Dismissed");
                        AdConfig.openAppFlag = true;
                        // Navigation to MainActivity runs 50 ms after dismissal, through
                        // SplashActivity.instance.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigatedToMain = true;
                                SplashActivity.instance.startActivity(new Intent(SplashActivity.instance, MainActivity.class).putExtra("launch", true));
                                SplashActivity.instance.finish();
                                YandexMetrica.reportEvent("SplashOpenAds_Dismissed_Intent");
                            }
                        }, 50);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show discards the ad and clears adShowing. It navigates only if
                        // the app is in the foreground and has not already navigated.
                        loadedAd = null;
                        adShowing = false;

                        YandexMetrica.reportEvent("SplashOpenAds_onAdFailedToShow_" + adError.getCode());
                        if (!paused && !navigatedToMain) {
                            navigatedToMain = true;
                            SplashActivity.instance.startActivity(new Intent(SplashActivity.instance, MainActivity.class).putExtra("launch", true));
                            SplashActivity.instance.finish();
                            YandexMetrica.reportEvent("SplashOpenAds_onAdFailedToShow_Intent");
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        YandexMetrica.reportEvent("SplashOpenAds_Showed");
                        adShowing = true;
                        AdConfig.openAppFlag = true;
                    }
                };
        // The callback is attached before show so the show, dismiss and failure events reach it.
        loadedAd.setFullScreenContentCallback(fullScreenContentCallback);
        loadedAd.show(activity);
    }


    public static void showAd(Activity activity, SplashAdCallback splashAdCallback) {
        showAdFullScreen(activity, splashAdCallback);
    }

    /**
     * Uses the last started or resumed activity as the host for the ad.
     */
    private void showAdOnForeground() {
        showAdFullScreen(currentActivity, new SplashAdCallback() {
        });
    }
}
