/*
 * A single callback that receives the TextData of the text sticker that was tapped.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Told when a text sticker is tapped, to edit its text.
 */
public interface OnSingleTapListener {
    void onSingleTap(TextData textData);
}
