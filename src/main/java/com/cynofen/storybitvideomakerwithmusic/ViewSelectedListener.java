/*
 * A single callback that receives the StickerTextView that has just become the selected view.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Told when a text sticker view is touched and becomes the selected one.
 */
public interface ViewSelectedListener {
    void onViewSelected(StickerTextView view);
}
