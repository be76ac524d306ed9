/*
 * Passes process lifecycle events to AppOpenManagerNew, calling its onStart for ON_START and
 * ignoring every other event.
 */
package com.cynofen.storybitvideomakerwithmusic.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated lifecycle adapter that forwards ON_START to AppOpenManagerNew.onStart().
 */
public class AppOpenManagerNew_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManagerNew mReceiver;

    AppOpenManagerNew_LifecycleAdapter(AppOpenManagerNew receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // ON_ANY dispatches return at once because the receiver has no handler for them.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, onStart runs only if the logger approves, which keeps it from
            // running twice for one event.
            if (!hasLogger || methodCallsLogger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
        }
    }
}
