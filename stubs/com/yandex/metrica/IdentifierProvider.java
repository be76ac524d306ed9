package com.yandex.metrica;

/**
 * Stands in for the AppMetrica type YandexMetricaConfigImpl keeps as identifierProvider; only the
 * type is used.
 */
public interface IdentifierProvider {
}
