/*
 * A callback that writes one value of type T through a ValueWriter, and may throw IOException.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;

/**
 * Stands in for firebase-encoders' ValueEncoder.
 */
public interface ValueEncoder<T> {
    void encode(T obj, ValueWriter writer) throws IOException;
}
