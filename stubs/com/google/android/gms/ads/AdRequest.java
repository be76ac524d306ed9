// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request built with
// new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * Only build exists, unlike the SDK builder with its targeting setters.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
