/*
 * Builds the nine-piece collage layouts by passing each letter map in the array to addGrid with
 * the same w and h. Every map has nine distinct letters, and all rows of a map have the same
 * length.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The 9 layouts of nine pieces, in the order of their thumbnails in
 * LayoutTemplate.resourceIds. Each is a letter map (see addGrid).
 */
public class NineColumnLayout extends LayoutTemplate {
    public NineColumnLayout(int w, int h) {
        // items starts as a fresh list here. Array order is thumbnail order, so inserting or
        // moving an entry changes which layout each thumbnail opens.
        items = new ArrayList<>();
        for (String map : new String[]{
                "ABC/DEF/GHI", "AAB/AAC/DEF/GHI", "ABCD/EFGH/IIII", "ABCDE/FGHII",
                "ABE/CDE/FGH/FGI", "AABCD/AAEFG/HHHII", "ABC/DDD/EFG/HHI", "AD/BE/CF/GH/II",
                "ABCD/EFGH/EIII"
        }) {
            addGrid(map, w, h);
        }
    }
}
