/*
 * Receives encoded values one at a time, either a string or a boolean, and either call may throw
 * IOException.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;

/**
 * Stands in for firebase-encoders' ValueEncoderContext (its add(String) and add(boolean)).
 */
public interface ValueWriter {
    void writeString(String value) throws IOException;

    void writeBoolean(boolean value) throws IOException;
}
