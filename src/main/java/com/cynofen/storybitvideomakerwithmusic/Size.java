/*
 * Mutable holder for an integer width and height, with no validation.
 */
package com.cynofen.storybitvideomakerwithmusic;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
