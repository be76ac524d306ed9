/*
 * Builds ten fixed collage layouts for a canvas of the given width and height and stores them in
 * the inherited items list, each one wrapped in a LayoutItem. Every layout has seven cells, and
 * each cell is a four-point quadrilateral whose x values are fractions of canvasW and whose y
 * values are fractions of canvasH. The pixel coordinates are fixed when the object is built, so
 * another canvas size needs a new instance. Within each layout, cells share edges at exactly equal
 * written fractions and together cover the canvas without overlap.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class CollageLayouts extends LayoutTemplate {
    public CollageLayouts(int canvasW, int canvasH) {
        // Assigning a new list drops any layouts already in items. Each layout's index is
        // therefore its position among the add calls below, from 0 for the first to 9 for the
        // last.
        this.items = new java.util.ArrayList();
        // Each layout is a list of four-corner cells scaled to the canvas size.
        List<PointF[]> points2 = new ArrayList<>();
        // Every x value multiplies f and every y value multiplies f2. With canvasW 1080, the
        // fraction 0.3333333 gives about 360 pixels. A zero width or height flattens every cell to
        // a line or point.
        float f = (float) canvasW;
        float f2 = (float) canvasH;
        // Layout 0 stacks three cells in the x 0 to 1/3 column, each a third of the height. Two
        // cells over y 0 to 0.4166667 (5/12) split at x 0.6, and two cells over y 5/12 to 1 split
        // at x 0.7333333. On a 1080 x 1920 canvas, the cell between x 0.3333333 and 0.6 spans
        // about 360 to 648 pixels across and 0 to 800 in y. Corner order differs from cell to
        // cell: the first starts at (0, f2), the second at its (1/3, 2/3) corner.
        points2.add(new PointF[]{new PointF(f * 0.0f, 1.0f * f2), new PointF(0.0f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, 1.0f * f2)});
        points2.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 0.3333333f), new PointF(0.0f * f, f2 * 0.3333333f), new PointF(0.0f * f, f2 * 0.6666667f)});
        points2.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.3333333f), new PointF(0.3333333f * f, f2 * 0.0f), new PointF(0.0f * f, f2 * 0.0f), new PointF(0.0f * f, f2 * 0.3333333f)});
        points2.add(new PointF[]{new PointF(0.6f * f, f2 * 0.4166667f), new PointF(0.6f * f, f2 * 0.0f), new PointF(f * 0.3333333f, f2 * 0.0f), new PointF(0.3333333f * f, f2 * 0.4166667f)});
        points2.add(new PointF[]{new PointF(0.6f * f, f2 * 0.4166667f), new PointF(1.0f * f, f2 * 0.4166667f), new PointF(f * 1.0f, f2 * 0.0f), new PointF(0.6f * f, f2 * 0.0f)});
        points2.add(new PointF[]{new PointF(0.3333333f * f, f2 * 1.0f), new PointF(0.7333333f * f, f2 * 1.0f), new PointF(0.7333333f * f, f2 * 0.4166667f), new PointF(0.3333333f * f, f2 * 0.4166667f)});
        points2.add(new PointF[]{new PointF(0.7333333f * f, f2 * 1.0f), new PointF(f * 1.0f, 1.0f * f2), new PointF(f * 1.0f, f2 * 0.4166667f), new PointF(0.7333333f * f, f2 * 0.4166667f)});
        // Each layout is built in its own list object, so no two LayoutItem constructions receive
        // the same list.
        this.items.add(new LayoutItem(points2));
        List<PointF[]> arrayList = new ArrayList<>();
        // Layout 1 has a full-height strip over x 0 to 0.25 and a grid of six cells beside it. The
        // grid has three columns split at x 0.5 and 0.75 and two rows split at y 0.5. On a
        // 1080-wide canvas, every column of the grid is 270 pixels wide.
        arrayList.add(new PointF[]{new PointF(f * 0.0f, 1.0f * f2), new PointF(0.25f * f, f2 * 1.0f), new PointF(0.25f * f, f2 * 0.0f), new PointF(f * 0.0f, f2 * 0.0f)});
        arrayList.add(new PointF[]{new PointF(0.5f * f, f2 * 0.0f), new PointF(0.25f * f, f2 * 0.0f), new PointF(0.25f * f, f2 * 0.5f), new PointF(f * 0.5f, f2 * 0.5f)});
        arrayList.add(new PointF[]{new PointF(0.75f * f, f2 * 0.0f), new PointF(f * 0.5f, f2 * 0.0f), new PointF(f * 0.5f, f2 * 0.5f), new PointF(f * 0.75f, f2 * 0.5f)});
        arrayList.add(new PointF[]{new PointF(0.75f * f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.5f), new PointF(f * 0.75f, f2 * 0.5f)});
        arrayList.add(new PointF[]{new PointF(f * 0.5f, f2 * 0.5f), new PointF(0.25f * f, f2 * 0.5f), new PointF(0.25f * f, f2 * 1.0f), new PointF(f * 0.5f, f2 * 1.0f)});
        arrayList.add(new PointF[]{new PointF(0.5f * f, f2 * 0.5f), new PointF(0.75f * f, f2 * 0.5f), new PointF(0.75f * f, f2 * 1.0f), new PointF(f * 0.5f, f2 * 1.0f)});
        arrayList.add(new PointF[]{new PointF(0.75f * f, f2 * 0.5f), new PointF(f * 1.0f, f2 * 0.5f), new PointF(f * 1.0f, f2 * 1.0f), new PointF(0.75f * f, f2 * 1.0f)});
        this.items.add(new LayoutItem(arrayList));
        List<PointF[]> arrayList2 = new ArrayList<>();
        // Layout 2 has a full-width band over y 0 to 1/3. Below it sit two rows, y 1/3 to 2/3 and
        // 2/3 to 1, each cut into three equal thirds across.
        arrayList2.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(f * 0.0f, 0.0f * f2), new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.3333333f)});
        arrayList2.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.6666667f), new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(f * 0.3333333f, f2 * 0.3333333f), new PointF(f * 0.3333333f, f2 * 0.6666667f)});
        arrayList2.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 0.6666667f)});
        arrayList2.add(new PointF[]{new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f)});
        arrayList2.add(new PointF[]{new PointF(0.0f * f, 1.0f * f2), new PointF(0.0f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 1.0f)});
        arrayList2.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 1.0f), new PointF(0.3333333f * f, f2 * 1.0f)});
        arrayList2.add(new PointF[]{new PointF(0.6666667f * f, f2 * 1.0f), new PointF(f * 1.0f, 1.0f * f2), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.6666667f)});
        this.items.add(new LayoutItem(arrayList2));
        List<PointF[]> arrayList3 = new ArrayList<>();
        // Layout 3 places three thirds across y 2/3 to 1, then three across y 0 to 1/3, and adds
        // the full-width band over y 1/3 to 2/3 last. The wide cell is the final entry even though
        // it lies between the two rows.
        arrayList3.add(new PointF[]{new PointF(f * 0.0f, 1.0f * f2), new PointF(0.0f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 1.0f)});
        arrayList3.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 1.0f), new PointF(0.3333333f * f, f2 * 1.0f)});
        arrayList3.add(new PointF[]{new PointF(0.6666667f * f, f2 * 1.0f), new PointF(f * 1.0f, 1.0f * f2), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.6666667f)});
        arrayList3.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(f * 0.0f, 0.0f * f2), new PointF(0.3333333f * f, f2 * 0.0f), new PointF(0.3333333f * f, f2 * 0.3333333f)});
        arrayList3.add(new PointF[]{new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.0f), new PointF(0.3333333f * f, f2 * 0.0f), new PointF(0.3333333f * f, f2 * 0.3333333f)});
        arrayList3.add(new PointF[]{new PointF(0.6666667f * f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f)});
        arrayList3.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.6666667f), new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(f * 1.0f, f2 * 0.6666667f)});
        this.items.add(new LayoutItem(arrayList3));
        List<PointF[]> arrayList4 = new ArrayList<>();
        // Layout 4 has two wide cells over x 0 to 2/3, at y 2/3 to 1 and y 1/3 to 2/3. Above them
        // is a row of three thirds over y 0 to 1/3, and two one-third-wide cells over x 2/3 to 1
        // fill the space beside the wide ones.
        arrayList4.add(new PointF[]{new PointF(f * 0.0f, 1.0f * f2), new PointF(0.0f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 1.0f)});
        arrayList4.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.6666667f), new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.6666667f)});
        arrayList4.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.0f), new PointF(f * 0.0f, f2 * 0.0f), new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(0.3333333f * f, f2 * 0.3333333f)});
        arrayList4.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.0f), new PointF(0.6666667f * f, f2 * 0.0f), new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(0.3333333f * f, f2 * 0.3333333f)});
        arrayList4.add(new PointF[]{new PointF(f * 0.6666667f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f)});
        arrayList4.add(new PointF[]{new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f)});
        arrayList4.add(new PointF[]{new PointF(0.6666667f * f, f2 * 1.0f), new PointF(f * 1.0f, 1.0f * f2), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.6666667f)});
        this.items.add(new LayoutItem(arrayList4));
        List<PointF[]> arrayList5 = new ArrayList<>();
        // Layout 5 has a row of three thirds over y 0 to 1/3. Two rows below it, y 1/3 to 2/3 and
        // y 2/3 to 1, are each split in half at x 0.5. The first cell added is the left half of
        // the middle row, not a cell of the first row.
        arrayList5.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.6666667f), new PointF(0.0f * f, f2 * 0.3333333f), new PointF(f * 0.5f, f2 * 0.3333333f), new PointF(0.5f * f, f2 * 0.6666667f)});
        arrayList5.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.0f), new PointF(0.0f * f, f2 * 0.0f), new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(0.3333333f * f, f2 * 0.3333333f)});
        arrayList5.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.3333333f), new PointF(0.3333333f * f, f2 * 0.0f), new PointF(f * 0.6666667f, f2 * 0.0f), new PointF(0.6666667f * f, f2 * 0.3333333f)});
        arrayList5.add(new PointF[]{new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(f * 1.0f, f2 * 0.0f), new PointF(0.6666667f * f, f2 * 0.0f)});
        arrayList5.add(new PointF[]{new PointF(f * 0.5f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(f * 0.5f, f2 * 0.3333333f)});
        arrayList5.add(new PointF[]{new PointF(0.0f * f, 1.0f * f2), new PointF(0.0f * f, f2 * 0.6666667f), new PointF(0.5f * f, f2 * 0.6666667f), new PointF(0.5f * f, f2 * 1.0f)});
        arrayList5.add(new PointF[]{new PointF(0.5f * f, f2 * 1.0f), new PointF(f * 1.0f, 1.0f * f2), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(0.5f * f, f2 * 0.6666667f)});
        this.items.add(new LayoutItem(arrayList5));
        List<PointF[]> arrayList6 = new ArrayList<>();
        // Layout 6 has a column over x 0 to 2/3 cut into three equal rows, beside a column over x
        // 2/3 to 1 cut into four rows at y 0.25, 0.5 and 0.75. On a 1920-tall canvas, those rows
        // are 640 and 480 pixels high.
        arrayList6.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(f * 0.0f, 0.0f * f2), new PointF(f * 0.6666667f, f2 * 0.0f), new PointF(0.6666667f * f, f2 * 0.3333333f)});
        arrayList6.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.6666667f), new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.6666667f)});
        arrayList6.add(new PointF[]{new PointF(f * 0.0f, 1.0f * f2), new PointF(f * 0.0f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, 1.0f * f2)});
        arrayList6.add(new PointF[]{new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 0.6666667f, f2 * 0.0f), new PointF(f * 0.6666667f, f2 * 0.25f), new PointF(f * 1.0f, f2 * 0.25f)});
        arrayList6.add(new PointF[]{new PointF(f * 1.0f, f2 * 0.25f), new PointF(f * 1.0f, f2 * 0.5f), new PointF(f * 0.6666667f, f2 * 0.5f), new PointF(f * 0.6666667f, f2 * 0.25f)});
        arrayList6.add(new PointF[]{new PointF(f * 1.0f, f2 * 0.5f), new PointF(f * 0.6666667f, f2 * 0.5f), new PointF(f * 0.6666667f, f2 * 0.75f), new PointF(f * 1.0f, f2 * 0.75f)});
        arrayList6.add(new PointF[]{new PointF(f * 1.0f, f2 * 0.75f), new PointF(f * 0.6666667f, f2 * 0.75f), new PointF(f * 0.6666667f, f2 * 1.0f), new PointF(f * 1.0f, f2 * 1.0f)});
        this.items.add(new LayoutItem(arrayList6));
        List<PointF[]> arrayList7 = new ArrayList<>();
        // Layout 7 has three rows of a third each. The y 0 to 1/3 row splits at x 2/3, the middle
        // row into three thirds, and the y 2/3 to 1 row at x 1/3, so the wide cell switches sides
        // between the first and last rows.
        arrayList7.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(f * 0.0f, 0.0f * f2), new PointF(f * 0.6666667f, f2 * 0.0f), new PointF(0.6666667f * f, f2 * 0.3333333f)});
        arrayList7.add(new PointF[]{new PointF(f * 0.6666667f, f2 * 0.3333333f), new PointF(f * 0.6666667f, 0.0f * f2), new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.3333333f)});
        arrayList7.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.6666667f), new PointF(f * 0.0f, f2 * 0.3333333f), new PointF(0.3333333f * f, f2 * 0.3333333f), new PointF(0.3333333f * f, f2 * 0.6666667f)});
        arrayList7.add(new PointF[]{new PointF(0.3333333f * f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 0.6666667f)});
        arrayList7.add(new PointF[]{new PointF(0.6666667f * f, f2 * 0.6666667f), new PointF(0.6666667f * f, f2 * 0.3333333f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(f * 1.0f, f2 * 0.6666667f)});
        arrayList7.add(new PointF[]{new PointF(f * 0.0f, f2 * 1.0f), new PointF(0.3333333f * f, f2 * 1.0f), new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(f * 0.0f, f2 * 0.6666667f)});
        arrayList7.add(new PointF[]{new PointF(f * 1.0f, 1.0f * f2), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 0.6666667f), new PointF(0.3333333f * f, f2 * 1.0f)});
        this.items.add(new LayoutItem(arrayList7));
        List<PointF[]> arrayList8 = new ArrayList<>();
        // Layout 8 has a right column over x 0.5833333 to 1 cut into three equal rows. To its
        // left, two columns split at x 0.2916667, each with a tall cell over y 0 to 0.75 and a
        // short one over 0.75 to 1. On a 1080-wide canvas, the left columns are about 315 pixels
        // each and the right column about 450.
        arrayList8.add(new PointF[]{new PointF(f * 0.0f, f2 * 0.75f), new PointF(f * 0.0f, 0.0f * f2), new PointF(f * 0.2916667f, f2 * 0.0f), new PointF(0.2916667f * f, f2 * 0.75f)});
        arrayList8.add(new PointF[]{new PointF(f * 0.2916667f, f2 * 0.75f), new PointF(f * 0.2916667f, 0.0f * f2), new PointF(f * 0.5833333f, f2 * 0.0f), new PointF(0.5833333f * f, f2 * 0.75f)});
        arrayList8.add(new PointF[]{new PointF(f * 0.0f, f2 * 1.0f), new PointF(f * 0.0f, f2 * 0.75f), new PointF(0.2916667f * f, f2 * 0.75f), new PointF(0.2916667f * f, f2 * 1.0f)});
        arrayList8.add(new PointF[]{new PointF(f * 0.2916667f, f2 * 1.0f), new PointF(f * 0.2916667f, f2 * 0.75f), new PointF(0.5833333f * f, f2 * 0.75f), new PointF(0.5833333f * f, f2 * 1.0f)});
        arrayList8.add(new PointF[]{new PointF(f * 0.5833333f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(0.5833333f * f, f2 * 0.3333333f)});
        arrayList8.add(new PointF[]{new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(f * 0.5833333f, f2 * 0.3333333f), new PointF(f * 0.5833333f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.6666667f)});
        arrayList8.add(new PointF[]{new PointF(f * 0.5833333f, f2 * 1.0f), new PointF(f * 0.5833333f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 1.0f)});
        this.items.add(new LayoutItem(arrayList8));
        List<PointF[]> arrayList9 = new ArrayList<>();
        // Layout 9 uses the same columns as layout 8, but its two left columns split at y 0.25.
        // Their short cells lie over y 0 to 0.25 and the tall ones over 0.25 to 1.
        arrayList9.add(new PointF[]{new PointF(f * 0.0f, 0.25f * f2), new PointF(f * 0.0f, f2 * 0.0f), new PointF(f * 0.2916667f, f2 * 0.0f), new PointF(0.2916667f * f, 0.25f * f2)});
        arrayList9.add(new PointF[]{new PointF(f * 0.2916667f, f2 * 0.25f), new PointF(f * 0.2916667f, f2 * 0.0f), new PointF(0.5833333f * f, f2 * 0.0f), new PointF(0.5833333f * f, f2 * 0.25f)});
        arrayList9.add(new PointF[]{new PointF(f * 0.0f, f2 * 1.0f), new PointF(f * 0.0f, 0.25f * f2), new PointF(0.2916667f * f, f2 * 0.25f), new PointF(0.2916667f * f, f2 * 1.0f)});
        arrayList9.add(new PointF[]{new PointF(f * 0.2916667f, f2 * 1.0f), new PointF(f * 0.2916667f, f2 * 0.25f), new PointF(0.5833333f * f, f2 * 0.25f), new PointF(0.5833333f * f, f2 * 1.0f)});
        arrayList9.add(new PointF[]{new PointF(f * 0.5833333f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.0f), new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(0.5833333f * f, f2 * 0.3333333f)});
        arrayList9.add(new PointF[]{new PointF(f * 1.0f, f2 * 0.3333333f), new PointF(f * 0.5833333f, f2 * 0.3333333f), new PointF(f * 0.5833333f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.6666667f)});
        arrayList9.add(new PointF[]{new PointF(f * 0.5833333f, f2 * 1.0f), new PointF(f * 0.5833333f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 0.6666667f), new PointF(f * 1.0f, f2 * 1.0f)});
        this.items.add(new LayoutItem(arrayList9));
    }
}
