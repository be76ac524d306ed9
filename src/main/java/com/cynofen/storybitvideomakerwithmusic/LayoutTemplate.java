package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * scale is static and shared by all instances. Every successful createCombined call overwrites it.
 */
public class LayoutTemplate {
    public static float scale = 1.0f;

    /**
     * Rows differ in length, from 9 to 22 entries, so bound each index by its own row's length.
     */
    public static int[][] resourceIds = new int[][]{
            new int[]{
                    2131165388, 2131165389, 2131165392, 2131165393, 2131165394, 2131165395, 2131165396, 2131165397, 2131165398, 2131165399, 2131165390, 2131165391
            },
            new int[]{
                    2131165400, 2131165401, 2131165408, 2131165409, 2131165410, 2131165411, 2131165412, 2131165413, 2131165414, 2131165415, 2131165402, 2131165403, 2131165404, 2131165405, 2131165406, 2131165407
            },
            new int[]{
                    2131165416, 2131165417, 2131165428, 2131165431, 2131165432, 2131165433, 2131165434, 2131165435, 2131165436, 2131165437, 2131165418, 2131165419, 2131165420, 2131165421, 2131165422, 2131165423, 2131165424, 2131165425, 2131165426, 2131165427, 2131165429, 2131165430
            },
            new int[]{
                    2131165438, 2131165439, 2131165448, 2131165449, 2131165450, 2131165451, 2131165452, 2131165453, 2131165454, 2131165455, 2131165440, 2131165441, 2131165442, 2131165443, 2131165444, 2131165445, 2131165446, 2131165447
            },
            new int[]{
                    2131165456, 2131165457, 2131165468, 2131165470, 2131165471, 2131165472, 2131165473, 2131165474, 2131165475, 2131165476, 2131165458, 2131165459, 2131165460, 2131165461, 2131165462, 2131165463, 2131165464, 2131165465, 2131165466, 2131165467, 2131165469
            },
            new int[]{
                    2131165477, 2131165478, 2131165482, 2131165483, 2131165484, 2131165485, 2131165486, 2131165487, 2131165488, 2131165489, 2131165479, 2131165480, 2131165481
            },
            new int[]{
                    2131165490, 2131165491, 2131165492, 2131165493, 2131165494, 2131165495, 2131165496, 2131165497, 2131165498, 2131165499
            },
            new int[]{
                    2131165500, 2131165501, 2131165508, 2131165509, 2131165510, 2131165511, 2131165512, 2131165513, 2131165514, 2131165515, 2131165502, 2131165503, 2131165504, 2131165505, 2131165506, 2131165507
            },
            new int[]{
                    2131165516, 2131165517, 2131165518, 2131165519, 2131165520, 2131165521, 2131165522, 2131165523, 2131165524
            },
            new int[]{
                    R.drawable.clg_layout_10_1, R.drawable.clg_layout_10_2, R.drawable.clg_layout_10_3, R.drawable.clg_layout_10_4,
                    R.drawable.clg_layout_10_5, R.drawable.clg_layout_10_6, R.drawable.clg_layout_10_7, R.drawable.clg_layout_10_8,
                    R.drawable.clg_layout_10_9
            }
    };
    public List<LayoutItem> items;

    /**
     * When z is true, the combined path handles every i. Otherwise i must be 1 to 10, and any
     * other value returns null.
     */
    public static LayoutTemplate create(int i, int i2, int i3, boolean z) {
        if (z) {
            return createCombined(i, i2, i3);
        }
        if (i == 1) {
            return new CollageLayoutProvider(i2, i3);
        }
        if (i == 2) {
            return new TwoColumnLayout(i2, i3);
        }
        if (i == 3) {
            return new ThreeColumnLayout(i2, i3);
        }
        if (i == 4) {
            return new FourColumnLayout(i2, i3);
        }
        if (i == 5) {
            return new FiveColumnLayout(i2, i3);
        }
        if (i == 6) {
            return new CollageLayoutFactory(i2, i3);
        }
        if (i == 7) {
            return new CollageLayouts(i2, i3);
        }
        if (i == 8) {
            return new EightColumnLayout(i2, i3);
        }
        if (i == 9) {
            return new NineColumnLayout(i2, i3);
        }
        if (i == 10) {
            return new TenColumnLayout(i2, i3);
        }
        return null;
    }

    /**
     * Builds a one-item template from CollageTemplates. An i outside 1 to 10 gives an empty items
     * list and leaves scale unchanged.
     */
    public static LayoutTemplate createCombined(int i, int i2, int i3) {
        LayoutTemplate collageTemplates = new LayoutTemplate();
        collageTemplates.items = new ArrayList();
        final CollageTemplates layout = new CollageTemplates(i2, i3);
        if (i == 1) {
            collageTemplates.items.add(layout.items.get(0));
            // For i of 1, no branch of the else chain below matches, so scale stays 0.7.
            scale = 0.7f;
        }
        if (i == 2) {
            // For example, i2 = 720 and i3 = 1280 selects item 2. Equal values take the else
            // branch and select item 1.
            if (i3 > i2) {
                collageTemplates.items.add(layout.items.get(2));
            } else {
                collageTemplates.items.add(layout.items.get(1));
            }
            scale = 1.0f;
        } else {
            if (i == 3) {
                collageTemplates.items.add(layout.items.get(3));
                scale = 0.95f;
            } else if (i == 4) {
                collageTemplates.items.add(layout.items.get(4));
                scale = 1.0f;
            } else if (i == 5) {
                collageTemplates.items.add(layout.items.get(5));
                scale = 0.95f;
            } else if (i == 6) {
                if (i3 > i2) {
                    collageTemplates.items.add(layout.items.get(6));
                } else {
                    collageTemplates.items.add(layout.items.get(7));
                }
                scale = 1.0f;
            } else if (i == 7) {
                if (i3 > i2) {
                    collageTemplates.items.add(layout.items.get(8));
                } else {
                    collageTemplates.items.add(layout.items.get(9));
                }
                scale = 1.0f;
            } else if (i == 8) {
                collageTemplates.items.add(layout.items.get(10));
                scale = 1.0f;
            } else if (i == 9) {
                collageTemplates.items.add(layout.items.get(11));
                scale = 1.0f;
            } else if (i == 10) {
                collageTemplates.items.add(layout.items.get(12));
                scale = 1.0f;
            }
        }
        return collageTemplates;
    }

    /**
     * Adds one layout drawn as a letter map such as "AAB/CCB": rows split by '/', each letter one
     * piece covering the squares it fills (a rectangle), pieces ordered by letter.
     */
    protected void addGrid(String map, int w, int h) {
        String[] rows = map.split("/");
        List<PointF[]> quads = new ArrayList<>();
        for (char piece = 'A'; map.indexOf(piece) >= 0; piece++) {
            int top = -1, bottom = 0, left = Integer.MAX_VALUE, right = 0;
            for (int r = 0; r < rows.length; r++) {
                int first = rows[r].indexOf(piece);
                if (first < 0) continue;
                if (top < 0) top = r;
                bottom = r + 1;
                left = Math.min(left, first);
                right = Math.max(right, rows[r].lastIndexOf(piece) + 1);
            }
            float x0 = (float) w * left / rows[0].length(), x1 = (float) w * right / rows[0].length();
            float y0 = (float) h * top / rows.length, y1 = (float) h * bottom / rows.length;
            quads.add(new PointF[]{new PointF(x0, y0), new PointF(x0, y1), new PointF(x1, y1), new PointF(x1, y0)});
        }
        items.add(new LayoutItem(quads));
    }
}
