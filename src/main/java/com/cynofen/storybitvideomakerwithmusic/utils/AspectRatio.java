/*
 * Holds one constant, Shine, so there is a single theme.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

/**
 * The slideshow themes of a video.
 */
public enum AspectRatio {
    Shine
}
