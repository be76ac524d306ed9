package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for firebase-encoders' ObjectEncoderContext; nothing here calls its members.
 */
public interface ObjectWriter {
}
