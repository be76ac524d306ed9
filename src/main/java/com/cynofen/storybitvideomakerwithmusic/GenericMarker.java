/*
 * Generic interface with no members that declares only its type parameter T.
 */
package com.cynofen.storybitvideomakerwithmusic;

public interface GenericMarker<T> {
}
