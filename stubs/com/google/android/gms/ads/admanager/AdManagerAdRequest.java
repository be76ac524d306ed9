// Stand-in for the Google Mobile Ads SDK's AdManagerAdRequest: an empty request built with
// new AdManagerAdRequest.Builder().build(), passed to AppOpenAd.load.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    /**
     * Only build exists, and none of the SDK builder's setters.
     */
    public static class Builder {

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
