// Part of the Google Mobile Ads stand-in: what its full-screen ads (AppOpenAd, InterstitialAd)
// share. A load requests nothing: on the main looper it answers loaded (non-empty ad unit id) or
// failed with code 3 (empty id). show posts onAdShowedFullScreenContent, then
// onAdDismissedFullScreenContent, to the callback set when each event runs (callers set it before
// or right after show).
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAdStandIn {

    private FullScreenContentCallback fullScreenContentCallback;

    /** Answers a load on the main looper: loaded for a non-empty ad unit id, else failed. */
    protected static void answerLoad(String tag, String adUnitId, final Runnable loaded,
            final LoadFailure failed) {
        final boolean filled = adUnitId != null && adUnitId.length() > 0;
        Log.d(tag, "load (not sent) unit=" + adUnitId + " filled=" + filled);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    loaded.run();
                } else {
                    failed.onFailed(new LoadAdError(3, "No fill: empty ad unit id."));
                }
            }
        });
    }

    protected interface LoadFailure {
        void onFailed(LoadAdError error);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * The activity is ignored, whereas the SDK shows the ad over it.
     */
    public void show(Activity activity) {
        Log.d(getClass().getSimpleName(), "show (placeholder, nothing displayed)");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
