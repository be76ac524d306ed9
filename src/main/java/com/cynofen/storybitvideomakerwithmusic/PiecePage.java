/*
 * Holds the pieces of one layout variant and records which of them, if any, is drawn over the
 * rest.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * The pieces of one layout variant, one per photo at the photo's index.
 */
public class PiecePage {
    public PhotoPiece[] pieces;
    /**
     * Index of the piece drawn over the others, -1 for none.
     */
    private int order = -1;

    public PiecePage(PhotoPiece[] pieces) {
        this.pieces = pieces;
    }

    public void setOrder(int order) {
        // The value is stored unchecked; -1 clears it.
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
