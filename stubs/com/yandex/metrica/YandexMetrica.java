/*
 * Each call only logs its name, plus the event name for reportEvent; the context, config and
 * application are ignored.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stands in for AppMetrica's public com.yandex.metrica.YandexMetrica (mobmetricalib, not served by
 * the registry). Calls are written to android.util.Log; nothing is sent.
 */
public final class YandexMetrica {
    private static final String TAG = "AppMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i(TAG, "activate");
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "enableActivityAutoTracking");
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, "reportEvent: " + eventName);
    }
}
