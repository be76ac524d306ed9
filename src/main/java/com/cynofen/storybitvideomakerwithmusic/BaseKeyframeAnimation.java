/*
 * Abstract base for keyframe animations: a subclass turns a keyframe and a progress into a value
 * of type K. The keyframe list passed in is ignored, and both progress getters always return 0.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.List;

/**
 * Stands in for Lottie's com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation, whose
 * constructor and getValue are package-private there. The keyframes are not kept and no progress
 * is tracked, so both progress getters return 0.
 */
public abstract class BaseKeyframeAnimation<K> {
    /**
     * Null until a subclass or caller assigns it; nothing in this class reads it.
     */
    protected LottieValueCallback<K> valueCallback;

    BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
    }

    protected float getLinearProgress() {
        return 0f;
    }

    protected float getInterpolatedProgress() {
        return 0f;
    }

    public abstract K getValue(Keyframe<K> keyframe, float keyframeProgress);
}
