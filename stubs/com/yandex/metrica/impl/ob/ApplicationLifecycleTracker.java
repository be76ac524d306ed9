package com.yandex.metrica.impl.ob;

import android.app.Application;

/**
 * Stands in for AppMetrica's internal application lifecycle tracker. Nothing is tracked.
 */
public class ApplicationLifecycleTracker {
    public enum State {
        UNKNOWN
    }

    public void attach(Application application) {
    }
}
