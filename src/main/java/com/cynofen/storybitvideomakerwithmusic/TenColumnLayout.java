/*
 * Builds the ten-piece collage layouts by passing each letter map in the array to addGrid with the
 * same w and h. Every map has ten distinct letters, and all rows of a map have the same length.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The 9 layouts of ten pieces, in the order of their thumbnails in
 * LayoutTemplate.resourceIds. Each is a letter map (see addGrid).
 */
public class TenColumnLayout extends LayoutTemplate {
    public TenColumnLayout(int w, int h) {
        // items starts as a fresh list here. Array order is thumbnail order, so reordering entries
        // changes which layout each thumbnail opens.
        items = new ArrayList<>();
        for (String map : new String[]{
                "ABCDE/FGHIJ", "AB/CD/EF/GH/IJ", "ABCD/EFGH/IIJJ", "AABC/AADE/FGHI/FGJJ",
                "AAB/CDE/FGH/IJJ", "ABCDE/FFGHH/IIIJJ", "ABC/DEF/GHI/JJJ", "AEF/BEG/CEH/DIJ",
                "ABCD/EEFG/HIJJ"
        }) {
            addGrid(map, w, h);
        }
    }
}
