// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: the show events of
// app-open and interstitial ads. All methods are empty so callers override only what they need.
package com.google.android.gms.ads;

/**
 * Lacks onAdImpression and onAdClicked, which the SDK's callback also declares.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
