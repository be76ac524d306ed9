/*
 * One locator, built when the class loads, returns the same helper objects on every call; nothing
 * needs initializing first.
 */
package com.yandex.metrica.impl.ob;

/**
 * Stands in for AppMetrica's internal service locator, reduced to the getters Debouncer and
 * MetricaInitializer call.
 */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final ExecutorProvider executorProvider = new ExecutorProvider();
    private final ApplicationLifecycleTracker applicationLifecycleTracker = new ApplicationLifecycleTracker();
    private final SessionStarter sessionStarter = new SessionStarter();
    private final SessionController sessionController = new SessionController();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

    public ApplicationLifecycleTracker getApplicationLifecycleTracker() {
        return applicationLifecycleTracker;
    }

    public SessionStarter getSessionStarter() {
        return sessionStarter;
    }

    public SessionController getSessionController() {
        return sessionController;
    }
}
