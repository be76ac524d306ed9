/*
 * Holds a keyframe's start and end values and frames. endFrame is a boxed Float, so it can be
 * null.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for Lottie's com.airbnb.lottie.value.Keyframe, reduced to the fields read here.
 */
public class Keyframe<T> {
    public T startValue;
    public T endValue;
    public float startFrame;
    public Float endFrame;
}
