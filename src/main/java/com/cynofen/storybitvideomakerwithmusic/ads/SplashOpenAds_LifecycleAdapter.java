/*
 * Routes lifecycle events from a lifecycle owner to SplashOpenAds, passing only ON_START on to
 * onMoveToForeground. Catch-all (onAny) dispatches are ignored. When a logger is present, it must
 * approve the call, so the method does not run twice for one event.
 */
package com.cynofen.storybitvideomakerwithmusic.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SplashOpenAds_LifecycleAdapter implements GeneratedAdapter {

	final SplashOpenAds owner;

	SplashOpenAds_LifecycleAdapter(SplashOpenAds owner) {
		this.owner = owner;
	}

	@Override
	public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		if (onAny) {
			return;
		}

		if (event == Lifecycle.Event.ON_START) {
			if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
				owner.onMoveToForeground();
			}
			return;
		}
	}
}
