package com.yandex.metrica.impl.ob;

/**
 * Stands in for AppMetrica's internal completion callback.
 */
public interface CompletionCallback {
    void onCompleted();
}
