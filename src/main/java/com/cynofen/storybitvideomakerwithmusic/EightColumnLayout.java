/*
 * Builds the sixteen eight-piece layouts for a w by h area by passing each letter map, in order,
 * to addGrid. The position of a map in the array is the index callers use to pick that layout.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.util.ArrayList;

/**
 * The 16 layouts of eight pieces, in the order of their thumbnails in
 * LayoutTemplate.resourceIds. Each is a letter map (see addGrid).
 */
public class EightColumnLayout extends LayoutTemplate {
    public EightColumnLayout(int w, int h) {
        // A fresh list is set before filling, because addGrid adds to items.
        items = new ArrayList<>();
        for (String map : new String[]{
                "ABCD/EFGH", "AB/CD/EF/GH", "AABBCC/DDDEEE/FFGGHH", "ADF/ADF/BDG/BEG/CEH/CEH",
                "AAB/AAC/DEF/GGH", "ABCD/EEFF/GGHH", "AABB/CCDD/EFGH", "ABC/DEF/GGH",
                "AAB/CDE/FGH", "AEF/BEG/CEH/DEH", "AABBCCDDEE/FFFGGGGHHH", "AAAB/AAAC/DEFG/DEFH",
                "ABCD/EFGG/EFHH", "AABC/AADE/FGHH", "ABBC/DEEF/GGHH", "AAAA/BBCD/EFGH"
        }) {
            addGrid(map, w, h);
        }
    }
}
