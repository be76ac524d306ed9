/*
 * Keeps a set of delayed callbacks on a cancelable executor: addTask registers a callback with its
 * delay, scheduleAll posts each registered one that is not already pending, and cancelAll
 * withdraws each pending one and tells its callback it was cancelled. All three methods
 * synchronize on the Debouncer, so the set and each action's flag change under one lock.
 */
package com.yandex.metrica;

import com.yandex.metrica.impl.ob.CancelableExecutor;
import com.yandex.metrica.impl.ob.ServiceLocator;

import java.util.HashSet;
import java.util.Set;

public class Debouncer {

    /**
     * Actions compare by identity, so adding the same callback twice gives two entries; nothing is
     * ever removed, so every added action takes part in each later scheduleAll and cancelAll.
     */
    private final Set<DebouncedAction> actions = new HashSet<>();
    private final CancelableExecutor executor;

    public Debouncer(long delayMillis) {
        this(delayMillis, ServiceLocator.getInstance().getExecutorProvider().getDefaultExecutor());
    }

    Debouncer(long delayMillis, CancelableExecutor executor) {
        this.executor = executor;
    }

    public synchronized void addTask(Callback callback, long delayMillis) {
        actions.add(new DebouncedAction(
                callback,
                executor,
                delayMillis
        ));
    }

    public synchronized void cancelAll() {
        for (DebouncedAction action : actions) {
            action.cancel();
        }
    }

    public synchronized void scheduleAll() {
        for (DebouncedAction action : actions) {
            action.schedule();
        }
    }

    public interface Callback {
        void onExpired();

        void onCancelled();
    }

    private class DebouncedAction {
        final Callback callback;
        final CancelableExecutor executor;
        private final long delayMillis;
        /**
         * Set when the task is posted and cleared only by cancel; running the task does not clear
         * it, so after expiry schedule does nothing until cancel has been called.
         */
        private boolean scheduled = false;
        private final Runnable task = new Runnable() {
            @Override
            public void run() {
                callback.onExpired();
            }
        };

        DebouncedAction(Callback callback, CancelableExecutor executor, long delayMillis) {
            this.callback = callback;
            this.executor = executor;
            this.delayMillis = delayMillis;
        }
        void schedule() {
            if (!scheduled) {
                scheduled = true;
                executor.executeDelayed(task, delayMillis);
            }
        }
        void cancel() {
            if (scheduled) {
                scheduled = false;
                // The same Runnable instance that schedule posted is removed, so the executor can
                // match it; onCancelled fires only for an action this flag marks as pending.
                executor.remove(task);
                callback.onCancelled();
            }
        }
    }


}
