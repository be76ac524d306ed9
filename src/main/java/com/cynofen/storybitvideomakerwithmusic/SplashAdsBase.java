/*
 * A package-private subclass of BaseAdsHolder that adds only an empty constructor.
 */
package com.cynofen.storybitvideomakerwithmusic;

class SplashAdsBase extends BaseAdsHolder {
    SplashAdsBase() {
    }
}
