package com.cynofen.storybitvideomakerwithmusic;

public final class ComparisonUtils extends SplashAdsBase {
    /**
     * Delegates to ComparableHelper.compare, passing t and t2 in the same order.
     */
    public static <T extends Comparable<?>> int compare(T t,T t2){
     return ComparableHelper.compare(t,t2);
    }

}
