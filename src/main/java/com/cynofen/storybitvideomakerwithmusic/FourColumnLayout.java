/*
 * Builds the eighteen four-piece layouts for a w by h area by passing each letter map, in order,
 * to addGrid. The array order is the layout index.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The 18 layouts of four pieces, in the order of their thumbnails in
 * LayoutTemplate.resourceIds. Each is a letter map (see addGrid).
 */
public class FourColumnLayout extends LayoutTemplate {
    public FourColumnLayout(int w, int h) {
        // A fresh list is set before filling, because addGrid adds to items.
        items = new ArrayList<>();
        for (String map : new String[]{
                "AB/CD", "ABCD", "A/B/C/D", "AB/AC/AD", "BA/CA/DA", "AAA/BCD", "ABC/DDD",
                "AAB/AAC/AAD", "AAA/AAA/BCD", "AAB/CDD", "ABB/CCD", "AC/AD/BD", "AA/BC/DD",
                "ABD/ACD", "AB/AB/CD", "AB/CD/CD", "AAB/AAC/DDD", "ABC/ABD"
        }) {
            addGrid(map, w, h);
        }
    }
}
