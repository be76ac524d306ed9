package com.yandex.metrica.impl.ob;

/**
 * Stands in for AppMetrica's internal web view configuration; only the type is used.
 */
public class WebViewConfiguration {
}
