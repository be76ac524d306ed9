package com.yandex.metrica.impl.ob;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for AppMetrica's internal cancelable executor, reduced to the two calls Debouncer
 * makes. Tasks run on the main looper.
 */
public class CancelableExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void executeDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
