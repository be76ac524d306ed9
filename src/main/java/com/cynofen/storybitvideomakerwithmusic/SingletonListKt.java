/*
 * Wraps Collections.singletonList to return an immutable one-element list, using Kotlin's
 * Intrinsics to assert that the platform call did not return null.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

class SingletonListKt {
    public static <T> List<T> singletonList(T element) {
        List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }
}
