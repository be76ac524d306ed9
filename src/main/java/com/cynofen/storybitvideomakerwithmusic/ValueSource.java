/*
 * Supplies Snapshot values through getValue and can be reset.
 */
package com.cynofen.storybitvideomakerwithmusic;

public interface ValueSource {
    Snapshot getValue();

    void reset();
}
