package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for firebase-encoders' EncoderConfig, reduced to the method DateAwareEncoderRegistry
 * overrides.
 */
public interface Configurable<T extends Configurable<T>> {
    <U> T registerObjectEncoder(Class<U> cls, ObjectEncoder<? super U> objectEncoder);
}
