package com.yandex.metrica.impl.ob;

/**
 * Stands in for AppMetrica's internal session starter. No session is started.
 */
public class SessionStarter {
    public ApplicationLifecycleTracker.State start(boolean fromInitialization) {
        return ApplicationLifecycleTracker.State.UNKNOWN;
    }
}
