package com.yandex.metrica.impl.ob;

/**
 * Stands in for AppMetrica's internal value helper, reduced to isNotNull.
 */
public final class ValueUtils {
    private ValueUtils() {
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }
}
