package com.cynofen.storybitvideomakerwithmusic;

import kotlin.comparisons.ComparisonsKt;

public final class ComparisonUtils extends SplashAdsBase {
    /**
     * Delegates to ComparisonsKt.compareValues, passing t and t2 in the same order.
     */
    public static <T extends Comparable<?>> int compare(T t,T t2){
     return ComparisonsKt.compareValues(t,t2);
    }

}
