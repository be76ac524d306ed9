/*
 * Supplies a value of type T on each call to get.
 */
package com.cynofen.storybitvideomakerwithmusic;

public interface Provider<T> {
    T get();
}
