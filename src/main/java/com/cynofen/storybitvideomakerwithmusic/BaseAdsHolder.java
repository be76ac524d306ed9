package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for a package-private Kotlin facade part (the superclass of SplashAdsBase).
 */
class BaseAdsHolder {
}
