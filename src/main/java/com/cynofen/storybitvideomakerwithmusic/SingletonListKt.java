package com.cynofen.storybitvideomakerwithmusic;

import java.util.Collections;
import java.util.List;

class SingletonListKt {
    /**
     * Returns a one-element list that cannot be modified. A null element is accepted.
     */
    public static <T> List<T> singletonList(T t) {
        List<T> singletonList = Collections.singletonList(t);
        // Collections.singletonList never returns null.
        ContinuationHelper.checkNotNullExpressionValue(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }
}
