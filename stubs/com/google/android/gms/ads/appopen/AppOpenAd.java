// Stand-in for the Google Mobile Ads SDK's AppOpenAd. load requests nothing: on the main looper it
// answers onAdLoaded (non-empty ad unit id) or onAdFailedToLoad with code 3 (empty id). show posts
// onAdShowedFullScreenContent, then onAdDismissedFullScreenContent, to the callback set when each
// event runs (callers set it before or right after show).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class AppOpenAd {

    private static final String TAG = "AppOpenAd";

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            int orientation, AppOpenAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
            int orientation, AppOpenAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback);
    }

    private static void answerLoad(String adUnitId, final AppOpenAdLoadCallback loadCallback) {
        final boolean filled = adUnitId != null && adUnitId.length() > 0;
        Log.d(TAG, "load (not sent) unit=" + adUnitId + " filled=" + filled);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    loadCallback.onAdLoaded(new AppOpenAd());
                } else {
                    loadCallback.onAdFailedToLoad(
                            new LoadAdError(3, "No fill: empty ad unit id."));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        Log.d(TAG, "show (placeholder, nothing displayed)");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
