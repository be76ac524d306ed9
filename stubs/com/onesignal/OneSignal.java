/*
 * LOG_LEVEL keeps only NONE and VERBOSE of the SDK's seven levels.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the OneSignal 4.x SDK's com.onesignal.OneSignal (not served by the registry).
 * It only writes to android.util.Log; nothing is registered or sent.
 */
public class OneSignal {
    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL {
        NONE,
        VERBOSE
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        Log.i(TAG, "setLogLevel: " + logCatLevel + ", " + visualLevel);
    }

    public static void initWithContext(Context context) {
        Log.i(TAG, "initWithContext");
    }

    public static void setAppId(String appId) {
        Log.i(TAG, "setAppId: " + appId);
    }
}
