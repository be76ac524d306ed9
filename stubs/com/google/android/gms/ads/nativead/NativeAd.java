// Stand-in for the Google Mobile Ads SDK's NativeAd: a placeholder ad with headline "Ad" and no
// body, icon or call to action (callers hide those views when null).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Concrete and without destroy, unlike the SDK's abstract NativeAd.
 */
public class NativeAd {

    public NativeAd() {
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    /** An ad image; callers read its drawable. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    /** Receives the native ad of an AdLoader built with forNativeAd. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
