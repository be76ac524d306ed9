// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error handed to the load-failure
// callbacks. The stand-in loads use code 3 (no fill) for an empty ad unit id.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's getResponseInfo.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
