// Stand-in for the Google Mobile Ads SDK's AppOpenAd: loads and shows as FullScreenAdStandIn says.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class AppOpenAd extends FullScreenAdStandIn {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    /**
     * Context, request and orientation are ignored, whereas the SDK uses them to fetch the ad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
            int orientation, AppOpenAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest,
            int orientation, AppOpenAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback);
    }

    private static void answerLoad(String adUnitId, final AppOpenAdLoadCallback loadCallback) {
        answerLoad("AppOpenAd", adUnitId, () -> loadCallback.onAdLoaded(new AppOpenAd()),
                loadCallback::onAdFailedToLoad);
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
