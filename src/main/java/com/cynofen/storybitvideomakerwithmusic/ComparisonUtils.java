package com.cynofen.storybitvideomakerwithmusic;

import kotlin.comparisons.ComparisonsKt;

public final class ComparisonUtils extends SplashAdsBase {
    /**
     * Delegates to ComparisonsKt.compareValues, passing a and b in the same order.
     */
    public static <T extends Comparable<?>> int compare(T a,T b){
     return ComparisonsKt.compareValues(a,b);
    }

}
