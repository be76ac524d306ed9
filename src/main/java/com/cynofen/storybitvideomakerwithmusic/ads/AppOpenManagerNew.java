/*
 * Keeps one app-open ad loaded in a static field and shows it whenever the process lifecycle
 * reports ON_START, that is, when the app comes to the foreground. The constructor registers the
 * object as an activity-lifecycle callback, which tracks the started or resumed activity the ad is
 * shown in, and as a process lifecycle observer. fetchAd loads only when no fresh ad is held, and
 * a held ad counts as fresh for four hours after it loaded. The static isShowingAd flag is shared
 * with the interstitial managers, which set it while their ads are up, so an app-open ad is not
 * shown over them; when nothing is shown, onStart starts a fetch instead. After a show is
 * dismissed or fails, the reference is dropped and a new load begins.
 */
package com.cynofen.storybitvideomakerwithmusic.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.yandex.metrica.YandexMetrica;

import java.util.Date;

public class AppOpenManagerNew implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so other classes see the same loaded ad; null means there is nothing to show.
     */
    public static AppOpenAd appOpenAd;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private Activity currentActivity;

    private MyApplication application;

    /**
     * Epoch milliseconds of the last successful load; at 0 the four-hour check is also false.
     */
    private long loadTime = 0;

    /**
     * True from the show of any full-screen ad, app-open or interstitial, until its dismissal;
     * showAdIfAvailable skips while it is set.
     */
    public static boolean isShowingAd = false;

    public AppOpenManagerNew(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        // ON_START from the process lifecycle reaches onStart, so showing follows app
        // foregrounding rather than each activity change.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        YandexMetrica.reportEvent("AppOpen_Call");

    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void fetchAd() {
        YandexMetrica.reportEvent("AppOpen_fetchAd");
        // Skips the request while a fresh ad is held, so the repeated calls from onStart do not
        // replace a usable ad.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    public void onAdLoaded(AppOpenAd appOpenAd) {

                        AppOpenManagerNew.appOpenAd = appOpenAd;
                        // Stamps the load time for the four-hour expiry check.
                        loadTime = (new Date()).getTime();
                        YandexMetrica.reportEvent("AppOpen_onAdLoaded");
                    }


                    // Any earlier ad reference is kept and nothing retries here; the next onStart
                    // reaches fetchAd again.
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        YandexMetrica.reportEvent("AppOpen_onAdFailed");
                    }
                };

        AdRequest request = createAdRequest();
        AppOpenAd.load(
                this.application, AdConfig.openAppAdUnitIdBackup, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT , loadCallback);
    }


    public boolean isAdAvailable() {
        // Four hours is 14,400,000 ms; an ad loaded five hours ago is 18,000,000 ms old, so it
        // counts as gone even though appOpenAd is not null.
        boolean loadedRecently = wasLoadTimeLessThanNHoursAgo(4);
        return appOpenAd != null && loadedRecently;
    }

    public void showAdIfAvailable() {
        // When an ad is already up or none is fresh, this falls through to fetchAd, which itself
        // returns early if a fresh ad exists.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManagerNew.appOpenAd = null;
                            isShowingAd = false;
                            // The reference is cleared first, so fetchAd's availability check lets
                            // the new load through.
                            fetchAd();
                            YandexMetrica.reportEvent("AppOpen_onAdDismissed");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad that failed is dropped and a new one is loaded, as on
                            // dismissal.
                            AppOpenManagerNew.appOpenAd = null;
                            fetchAd();
                            YandexMetrica.reportEvent("AppOpen_onAdFailedToShow");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Also set by the interstitial managers; it keeps the next onStart
                            // from showing a second ad until dismissal clears it.
                            isShowingAd = true;
                            YandexMetrica.reportEvent("AppOpen_onAdShowed");
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is whichever activity last started or resumed.
            appOpenAd.show(currentActivity);
        } else {
            fetchAd();
        }
    }


    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the tracked one.
        currentActivity = null;
    }

    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }



    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs each time the app process moves to the foreground, including the first launch.
        showAdIfAvailable();
    }

}
