/*
 * A callback that writes one object of type T through an ObjectWriter, and may throw IOException.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;

/**
 * Stands in for firebase-encoders' ObjectEncoder.
 */
public interface ObjectEncoder<T> {
    void encode(T obj, ObjectWriter writer) throws IOException;
}
