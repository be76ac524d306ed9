/*
 * Static helpers that check a value for null: they either throw, each with its own exception type
 * and message, or hand the value back unchanged.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.Objects;

public final class NullChecks {
    /**
     * A null value gives IllegalStateException with the class name, for example "java.lang.String
     * must be set". A class with no canonical name, such as an anonymous one, gives "null must be
     * set".
     */
    public static <T> void requireSet(T value, Class<T> tClass) {
        if (value == null) {
            throw new IllegalStateException(tClass.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireNonNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    public static <T> T requireNonNull(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

    // Kotlin Intrinsics-style checks (checkNotNull, checkNotNullParameter, checkExpressionValueIsNotNull).
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /**
     * Unlike the parameter check, a null value here gives IllegalStateException rather than
     * NullPointerException.
     */
    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }
}
