package com.yandex.metrica.impl.ob;

import android.webkit.WebView;

/**
 * Stands in for AppMetrica's internal web view binder, reduced to bind.
 */
public interface WebViewBinder {
    void bind(WebView webView, WebViewConfiguration configuration);
}
