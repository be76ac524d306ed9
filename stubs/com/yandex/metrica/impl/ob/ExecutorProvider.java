package com.yandex.metrica.impl.ob;

/**
 * Stands in for AppMetrica's internal executor provider that ServiceLocator hands out.
 */
public class ExecutorProvider {
    private CancelableExecutor defaultExecutor;

    public synchronized CancelableExecutor getDefaultExecutor() {
        if (defaultExecutor == null) {
            defaultExecutor = new CancelableExecutor();
        }
        return defaultExecutor;
    }
}
