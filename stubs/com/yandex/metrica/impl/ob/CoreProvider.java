package com.yandex.metrica.impl.ob;

/**
 * Stands in for AppMetrica's internal core provider; only the type is used.
 */
public interface CoreProvider {
}
