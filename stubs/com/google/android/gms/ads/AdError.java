// Stand-in for the Google Mobile Ads SDK's AdError: a code and a message. The app reads getCode()
// and concatenates errors into log strings.
package com.google.android.gms.ads;

/**
 * Lacks getMessage and getDomain, which the SDK's AdError provides.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
