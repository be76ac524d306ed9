package com.yandex.metrica.impl.ob;

import android.content.Context;
import android.util.Log;

import com.yandex.metrica.YandexMetricaConfigImpl;

/**
 * Stands in for AppMetrica's internal core. activate only logs; nothing is sent.
 */
public class MetricaCore {
    private static final MetricaCore INSTANCE = new MetricaCore();

    public static MetricaCore getInstance(Context context) {
        return INSTANCE;
    }

    public void activate(YandexMetricaConfigImpl config) {
        Log.i("AppMetrica", "core activate");
    }
}
