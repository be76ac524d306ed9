/*
 * Builds the twenty-one five-piece layouts for a w by h area by passing each letter map, in order,
 * to addGrid. The array order is the layout index.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The 21 layouts of five pieces, in the order of their thumbnails in
 * LayoutTemplate.resourceIds. Each is a letter map (see addGrid).
 */
public class FiveColumnLayout extends LayoutTemplate {
    public FiveColumnLayout(int w, int h) {
        // A fresh list is set before filling, because addGrid adds to items.
        items = new ArrayList<>();
        for (String map : new String[]{
                "ABCDE", "A/B/C/D/E", "AAABBB/CCDDEE", "AABBCC/DDDEEE", "AC/AC/AD/BD/BE/BE",
                "AD/AD/BD/BE/CE/CE", "ABC/ADE", "ABE/CDE", "AA/BC/DE", "AB/CD/EE", "AB/AC/AD/AE",
                "AE/BE/CE/DE", "AAAA/BCDE", "ABCD/EEEE", "ABC/DDE", "ABC/DEE", "AB/CC/DE",
                "ACD/BCE", "AB/AC/DE", "AB/CB/DE", "AAB/CDB/EEB"
        }) {
            addGrid(map, w, h);
        }
    }
}
