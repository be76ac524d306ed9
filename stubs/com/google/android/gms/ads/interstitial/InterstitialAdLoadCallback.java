// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback: the load result of
// InterstitialAd.load. Both methods are empty so callers override what they need.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Extends nothing, unlike the SDK's class, which extends AdLoadCallback.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
