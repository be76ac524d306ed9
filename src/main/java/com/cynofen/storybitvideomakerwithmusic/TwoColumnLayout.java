/*
 * Builds the two-piece collage layouts by passing each letter map in the array to addGrid with the
 * same w and h. Every map is a single row or a single column of the letters A and B.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The 16 layouts of two pieces, in the order of their thumbnails in
 * LayoutTemplate.resourceIds. Each is a letter map (see addGrid).
 */
public class TwoColumnLayout extends LayoutTemplate {
    public TwoColumnLayout(int w, int h) {
        // items starts as a fresh list here. Array order is thumbnail order, so reordering entries
        // changes which layout each thumbnail opens.
        items = new ArrayList<>();
        for (String map : new String[]{
                "AB", "A/B", "AAB", "ABB", "A/A/B", "A/B/B", "AAAB", "ABBB", "A/A/A/B", "A/B/B/B",
                "AABBB", "AAABB", "A/A/B/B/B", "A/A/A/B/B", "ABBBB", "A/B/B/B/B"
        }) {
            addGrid(map, w, h);
        }
    }
}
