/*
 * Builds the three-piece collage layouts by passing each letter map in the array to addGrid with
 * the same w and h. Every map uses the letters A, B and C, and all rows of a map have the same
 * length.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The 22 layouts of three pieces, in the order of their thumbnails in
 * LayoutTemplate.resourceIds. Each is a letter map (see addGrid).
 */
public class ThreeColumnLayout extends LayoutTemplate {
    public ThreeColumnLayout(int w, int h) {
        // items starts as a fresh list here. Array order is thumbnail order, so inserting an entry
        // shifts every later thumbnail's layout.
        items = new ArrayList<>();
        for (String map : new String[]{
                "ABC", "A/B/C", "AABC", "ABBC", "ABCC", "A/A/B/C", "A/B/B/C", "A/B/C/C", "AB/AC",
                "AAB/AAC", "ABB/ACC", "AB/CB", "ABB/CBB", "AAB/CCB", "AA/BC", "AA/AA/BC",
                "AA/BC/BC", "AB/CC", "AB/AB/CC", "AB/CC/CC", "AB/AC/AC", "AAA/BCC"
        }) {
            addGrid(map, w, h);
        }
    }
}
