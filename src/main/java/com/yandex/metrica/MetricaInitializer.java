/*
 * Wires session handling to core activation: activate attaches lifecycle tracking to the
 * Application and starts a session with false, while initialize gives the Context to the session
 * controller, starts a session when auto tracking allows it, and then activates the MetricaCore
 * for that Context with the config. The three session callbacks only pass their Context to the
 * session controller, and bindWebView delegates to the WebView binder.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.yandex.metrica.impl.ob.ApplicationLifecycleTracker;
import com.yandex.metrica.impl.ob.CoreProvider;
import com.yandex.metrica.impl.ob.MetricaCore;
import com.yandex.metrica.impl.ob.ServiceLocator;
import com.yandex.metrica.impl.ob.SessionController;
import com.yandex.metrica.impl.ob.SessionStarter;
import com.yandex.metrica.impl.ob.WebViewBinder;
import com.yandex.metrica.impl.ob.WebViewConfiguration;

public class MetricaInitializer {

    private final CoreProvider core;
    private final WebViewBinder webViewBinder;
    private final ApplicationLifecycleTracker applicationLifecycle;
    private final SessionStarter sessionStarter;
    private final SessionController sessionController;

    /**
     * Takes the lifecycle tracker, session starter and session controller from the ServiceLocator
     * singleton; the five-argument constructor lets callers supply them directly.
     */
    public MetricaInitializer(CoreProvider core, WebViewBinder webViewBinder) {
        this(core, webViewBinder, ServiceLocator.getInstance().getApplicationLifecycleTracker(),
                ServiceLocator.getInstance().getSessionStarter(), ServiceLocator.getInstance().getSessionController());
    }

    public MetricaInitializer(
            CoreProvider core,
            WebViewBinder webViewBinder,
            ApplicationLifecycleTracker applicationLifecycle,
            SessionStarter sessionStarter,
            SessionController sessionController
    ) {
        this.core = core;
        this.webViewBinder = webViewBinder;
        this.applicationLifecycle = applicationLifecycle;
        this.sessionStarter = sessionStarter;
        this.sessionController = sessionController;
    }

    /**
     * Attaching comes before starting, so the tracker is bound to the Application when the session
     * starter runs; the state returned by start goes back to the caller.
     */
    public ApplicationLifecycleTracker.State activate(Application application) {
        applicationLifecycle.attach(application);
        return sessionStarter.start(false);
    }

    public void initialize(Context context, YandexMetricaConfig config) {
        // The cast throws ClassCastException for a YandexMetricaConfig that is not a
        // YandexMetricaConfigImpl; an instance from ConfigBuilder.build or the wrapping
        // constructor passes.
        YandexMetricaConfigImpl configImpl = (YandexMetricaConfigImpl) config;
        sessionController.setContext(context);
        // Auto tracking is on unless explicitly disabled: null (never set) and true both start a
        // session, and only false skips it.
        boolean shouldStartSession = configImpl.sessionsAutoTrackingEnabled == null || configImpl.sessionsAutoTrackingEnabled;
        if (shouldStartSession) {
            sessionStarter.start(true);
        }
        MetricaCore.getInstance(context).activate(configImpl);
    }

    /**
     * Like pauseSession and resumeSession, its only action is to give the session controller this
     * Context.
     */
    public void startSessionOnResume(Context context) {
        sessionController.setContext(context);
    }

    public void pauseSession(Context context) {
        sessionController.setContext(context);
    }

    public void resumeSession(Context context) {
        sessionController.setContext(context);
    }

    public void bindWebView(WebView webView, WebViewConfiguration configuration) {
        webViewBinder.bind(webView, configuration);
    }

}
