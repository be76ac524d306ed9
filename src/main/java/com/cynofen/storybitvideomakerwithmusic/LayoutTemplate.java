/*
 * Describes collage layouts as lists of LayoutItem pieces, and picks one for a given photo count
 * and canvas size. create either returns a subclass chosen by count or, for scrapbook mode, a
 * single item taken from a full CollageTemplates set by createCombined. createCombined also sets
 * the static scale as a side effect. addGrid turns a letter map into rectangular quads scaled to a
 * width and height and appends them as one item. The resourceIds table groups drawable ids into
 * rows, one row per numbered layout family.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class LayoutTemplate {
    /**
     * Static and shared by all templates. createCombined overwrites it on each call with a count
     * from 1 to 10, and the value stays until the next such call.
     */
    public static float scale = 1.0f;

    /**
     * Ten rows of different lengths (12, 16, 22, 18, 21, 13, 10, 16, 9 and 9 entries), so any code
     * that indexes a row must check that row's length.
     */
    public static int[][] resourceIds = new int[][]{
            new int[]{
                    R.drawable.clg_layout_1_1, R.drawable.clg_layout_1_2, R.drawable.clg_layout_1_3,
                    R.drawable.clg_layout_1_4, R.drawable.clg_layout_1_5, R.drawable.clg_layout_1_6,
                    R.drawable.clg_layout_1_7, R.drawable.clg_layout_1_8, R.drawable.clg_layout_1_9,
                    R.drawable.clg_layout_1_10, R.drawable.clg_layout_1_11, R.drawable.clg_layout_1_12
            },
            new int[]{
                    R.drawable.clg_layout_2_1, R.drawable.clg_layout_2_2, R.drawable.clg_layout_2_3,
                    R.drawable.clg_layout_2_4, R.drawable.clg_layout_2_5, R.drawable.clg_layout_2_6,
                    R.drawable.clg_layout_2_7, R.drawable.clg_layout_2_8, R.drawable.clg_layout_2_9,
                    R.drawable.clg_layout_2_10, R.drawable.clg_layout_2_11, R.drawable.clg_layout_2_12,
                    R.drawable.clg_layout_2_13, R.drawable.clg_layout_2_14, R.drawable.clg_layout_2_15,
                    R.drawable.clg_layout_2_16
            },
            new int[]{
                    R.drawable.clg_layout_3_1, R.drawable.clg_layout_3_2, R.drawable.clg_layout_3_3,
                    R.drawable.clg_layout_3_4, R.drawable.clg_layout_3_5, R.drawable.clg_layout_3_6,
                    R.drawable.clg_layout_3_7, R.drawable.clg_layout_3_8, R.drawable.clg_layout_3_9,
                    R.drawable.clg_layout_3_10, R.drawable.clg_layout_3_11, R.drawable.clg_layout_3_12,
                    R.drawable.clg_layout_3_13, R.drawable.clg_layout_3_14, R.drawable.clg_layout_3_15,
                    R.drawable.clg_layout_3_16, R.drawable.clg_layout_3_17, R.drawable.clg_layout_3_18,
                    R.drawable.clg_layout_3_19, R.drawable.clg_layout_3_20, R.drawable.clg_layout_3_21,
                    R.drawable.clg_layout_3_22
            },
            new int[]{
                    R.drawable.clg_layout_4_1, R.drawable.clg_layout_4_2, R.drawable.clg_layout_4_3,
                    R.drawable.clg_layout_4_4, R.drawable.clg_layout_4_5, R.drawable.clg_layout_4_6,
                    R.drawable.clg_layout_4_7, R.drawable.clg_layout_4_8, R.drawable.clg_layout_4_9,
                    R.drawable.clg_layout_4_10, R.drawable.clg_layout_4_11, R.drawable.clg_layout_4_12,
                    R.drawable.clg_layout_4_13, R.drawable.clg_layout_4_14, R.drawable.clg_layout_4_15,
                    R.drawable.clg_layout_4_16, R.drawable.clg_layout_4_17, R.drawable.clg_layout_4_18
            },
            new int[]{
                    R.drawable.clg_layout_5_1, R.drawable.clg_layout_5_2, R.drawable.clg_layout_5_3,
                    R.drawable.clg_layout_5_4, R.drawable.clg_layout_5_5, R.drawable.clg_layout_5_6,
                    R.drawable.clg_layout_5_7, R.drawable.clg_layout_5_8, R.drawable.clg_layout_5_9,
                    R.drawable.clg_layout_5_10, R.drawable.clg_layout_5_11, R.drawable.clg_layout_5_12,
                    R.drawable.clg_layout_5_13, R.drawable.clg_layout_5_14, R.drawable.clg_layout_5_15,
                    R.drawable.clg_layout_5_16, R.drawable.clg_layout_5_17, R.drawable.clg_layout_5_18,
                    R.drawable.clg_layout_5_19, R.drawable.clg_layout_5_20, R.drawable.clg_layout_5_21
            },
            new int[]{
                    R.drawable.clg_layout_6_1, R.drawable.clg_layout_6_2, R.drawable.clg_layout_6_3,
                    R.drawable.clg_layout_6_4, R.drawable.clg_layout_6_5, R.drawable.clg_layout_6_6,
                    R.drawable.clg_layout_6_7, R.drawable.clg_layout_6_8, R.drawable.clg_layout_6_9,
                    R.drawable.clg_layout_6_10, R.drawable.clg_layout_6_11, R.drawable.clg_layout_6_12,
                    R.drawable.clg_layout_6_13
            },
            new int[]{
                    R.drawable.clg_layout_7_1, R.drawable.clg_layout_7_2, R.drawable.clg_layout_7_3,
                    R.drawable.clg_layout_7_4, R.drawable.clg_layout_7_5, R.drawable.clg_layout_7_6,
                    R.drawable.clg_layout_7_7, R.drawable.clg_layout_7_8, R.drawable.clg_layout_7_9,
                    R.drawable.clg_layout_7_10
            },
            new int[]{
                    R.drawable.clg_layout_8_1, R.drawable.clg_layout_8_2, R.drawable.clg_layout_8_3,
                    R.drawable.clg_layout_8_4, R.drawable.clg_layout_8_5, R.drawable.clg_layout_8_6,
                    R.drawable.clg_layout_8_7, R.drawable.clg_layout_8_8, R.drawable.clg_layout_8_9,
                    R.drawable.clg_layout_8_10, R.drawable.clg_layout_8_11, R.drawable.clg_layout_8_12,
                    R.drawable.clg_layout_8_13, R.drawable.clg_layout_8_14, R.drawable.clg_layout_8_15,
                    R.drawable.clg_layout_8_16
            },
            new int[]{
                    R.drawable.clg_layout_9_1, R.drawable.clg_layout_9_2, R.drawable.clg_layout_9_3,
                    R.drawable.clg_layout_9_4, R.drawable.clg_layout_9_5, R.drawable.clg_layout_9_6,
                    R.drawable.clg_layout_9_7, R.drawable.clg_layout_9_8, R.drawable.clg_layout_9_9
            },
            new int[]{
                    R.drawable.clg_layout_10_1, R.drawable.clg_layout_10_2, R.drawable.clg_layout_10_3, R.drawable.clg_layout_10_4,
                    R.drawable.clg_layout_10_5, R.drawable.clg_layout_10_6, R.drawable.clg_layout_10_7, R.drawable.clg_layout_10_8,
                    R.drawable.clg_layout_10_9
            }
    };
    /**
     * Null in a fresh instance until something assigns a list, and addGrid needs it to be set
     * already.
     */
    public List<LayoutItem> items;

    /**
     * With scrapBook the combined path handles every photoCount. Otherwise photoCount must be 1 to
     * 10, and any other value returns null.
     */
    public static LayoutTemplate create(int photoCount, int width, int height, boolean scrapBook) {
        // scrapBook takes precedence, so the count-based subclasses are never built in that mode.
        if (scrapBook) {
            return createCombined(photoCount, width, height);
        }
        if (photoCount == 1) {
            // Each count from 1 to 10 gets its own subclass, built from the same width and height.
            return new CollageLayoutProvider(width, height);
        }
        if (photoCount == 2) {
            return new TwoColumnLayout(width, height);
        }
        if (photoCount == 3) {
            return new ThreeColumnLayout(width, height);
        }
        if (photoCount == 4) {
            return new FourColumnLayout(width, height);
        }
        if (photoCount == 5) {
            return new FiveColumnLayout(width, height);
        }
        if (photoCount == 6) {
            return new CollageLayoutFactory(width, height);
        }
        if (photoCount == 7) {
            return new CollageLayouts(width, height);
        }
        if (photoCount == 8) {
            return new EightColumnLayout(width, height);
        }
        if (photoCount == 9) {
            return new NineColumnLayout(width, height);
        }
        if (photoCount == 10) {
            return new TenColumnLayout(width, height);
        }
        return null;
    }

    /**
     * Builds a one-item template from CollageTemplates. A photoCount outside 1 to 10 gives an
     * empty items list and leaves scale unchanged.
     */
    public static LayoutTemplate createCombined(int photoCount, int width, int height) {
        LayoutTemplate collageTemplates = new LayoutTemplate();
        collageTemplates.items = new ArrayList();
        // A full CollageTemplates is built on every call and only one of its items is kept. Each
        // index used below, up to 12, must exist in layout.items, or get throws
        // IndexOutOfBoundsException.
        final CollageTemplates layout = new CollageTemplates(width, height);
        if (photoCount == 1) {
            collageTemplates.items.add(layout.items.get(0));
            // For a photoCount of 1, no branch of the else chain below matches, so scale stays 0.7.
            scale = 0.7f;
        }
        if (photoCount == 2) {
            // For example, width = 720 and height = 1280 selects item 2. Equal values take the else
            // branch and select item 1.
            if (height > width) {
                collageTemplates.items.add(layout.items.get(2));
            } else {
                collageTemplates.items.add(layout.items.get(1));
            }
            // Across the branches, scale ends up 0.7 for 1 photo, 0.95 for 3 or 5 photos, and 1.0
            // for 2, 4 and 6 to 10 photos.
            scale = 1.0f;
        } else {
            if (photoCount == 3) {
                collageTemplates.items.add(layout.items.get(3));
                scale = 0.95f;
            } else if (photoCount == 4) {
                collageTemplates.items.add(layout.items.get(4));
                scale = 1.0f;
            } else if (photoCount == 5) {
                collageTemplates.items.add(layout.items.get(5));
                scale = 0.95f;
            } else if (photoCount == 6) {
                // The orientation order here is the reverse of the 2-photo case. For example, 1080
                // by 1920 picks item 6, while 1920 by 1080 or a square picks item 7.
                if (height > width) {
                    collageTemplates.items.add(layout.items.get(6));
                } else {
                    collageTemplates.items.add(layout.items.get(7));
                }
                scale = 1.0f;
            } else if (photoCount == 7) {
                // Same rule for 7 photos: a portrait canvas gets item 8, and a landscape or square
                // canvas gets item 9.
                if (height > width) {
                    collageTemplates.items.add(layout.items.get(8));
                } else {
                    collageTemplates.items.add(layout.items.get(9));
                }
                scale = 1.0f;
            } else if (photoCount == 8) {
                collageTemplates.items.add(layout.items.get(10));
                scale = 1.0f;
            } else if (photoCount == 9) {
                collageTemplates.items.add(layout.items.get(11));
                scale = 1.0f;
            } else if (photoCount == 10) {
                collageTemplates.items.add(layout.items.get(12));
                scale = 1.0f;
            }
        }
        // Holds exactly one item for counts 1 to 10, and none otherwise.
        return collageTemplates;
    }

    /**
     * Adds one layout drawn as a letter map such as "AAB/CCB": rows split by '/', each letter one
     * piece covering the squares it fills (a rectangle), pieces ordered by letter.
     */
    protected void addGrid(String map, int w, int h) {
        // The column count comes from the first row alone, so every row should have the same
        // length to keep pieces aligned.
        String[] rows = map.split("/");
        List<PointF[]> quads = new ArrayList<>();
        // Letters are scanned from A upward and the loop stops at the first letter missing from
        // the map. For example, in "AB/DD", D is never reached.
        for (char piece = 'A'; map.indexOf(piece) >= 0; piece++) {
            // top -1 marks that no row has been seen yet, and left starts at MAX_VALUE so the
            // first Math.min takes the real column. Because the map contains the letter, at least
            // one row sets both.
            int top = -1, bottom = 0, left = Integer.MAX_VALUE, right = 0;
            for (int r = 0; r < rows.length; r++) {
                int first = rows[r].indexOf(piece);
                // Rows without the letter are skipped, but the span still runs from the first to
                // the last row that has it, so a piece with gaps gets its bounding box.
                if (first < 0) continue;
                if (top < 0) top = r;
                // bottom and right are exclusive bounds, one past the last row or column covered.
                bottom = r + 1;
                left = Math.min(left, first);
                right = Math.max(right, rows[r].lastIndexOf(piece) + 1);
            }
            // The cast is applied to w before multiplying, so the division is done in float. For
            // example, "AAB/CCB" at w=300 gives A from x=0 to 200 and B from 200 to 300.
            float x0 = (float) w * left / rows[0].length(), x1 = (float) w * right / rows[0].length();
            // In the same example with h=200, A and C split at y=100, while B spans rows 0 to 2,
            // so it covers y from 0 to 200.
            float y0 = (float) h * top / rows.length, y1 = (float) h * bottom / rows.length;
            // Corners are listed as top-left, bottom-left, bottom-right, top-right, with y
            // increasing downward.
            quads.add(new PointF[]{new PointF(x0, y0), new PointF(x0, y1), new PointF(x1, y1), new PointF(x1, y0)});
        }
        // All pieces of the map form a single item, ordered by letter.
        items.add(new LayoutItem(quads));
    }
}
