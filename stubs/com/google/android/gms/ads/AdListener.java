// Stand-in for the Google Mobile Ads SDK's AdListener: banner and native-loader events. Every
// method is empty so callers can override any of them and call super.
package com.google.android.gms.ads;

/**
 * Lacks onAdImpression, which the SDK's AdListener also declares.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
