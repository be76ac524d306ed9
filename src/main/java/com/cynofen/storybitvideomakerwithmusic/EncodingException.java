/*
 * An unchecked exception carrying only a message; JsonObjectWriter.writeValue throws it every
 * time.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for firebase-encoders' EncodingException (unchecked).
 */
public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
