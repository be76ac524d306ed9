/*
 * Interface for any type that can report its name as a String.
 */
package com.cynofen.storybitvideomakerwithmusic;

public interface Named {
    String getName();
}
