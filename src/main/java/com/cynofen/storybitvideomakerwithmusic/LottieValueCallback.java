/*
 * Lets a caller supply an animated value from the keyframe's start and end frames and values and
 * from the linear, interpolated and overall progress.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for Lottie's com.airbnb.lottie.value.LottieValueCallback, reduced to getValueInternal.
 */
public interface LottieValueCallback<T> {
    T getValueInternal(float startFrame, float endFrame, T startValue, T endValue,
            float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress);
}
