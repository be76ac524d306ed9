/*
 * Builds thirteen fixed collage layouts for a canvas of the given width and height and stores
 * them, in order, in the inherited items list. Each layout is a LayoutItem built from six
 * four-point arrays. Every point is a fraction of width on x and of height on y, so the same
 * templates scale to any canvas size. Read as axis-aligned rectangles, the six cells of each
 * layout cover the whole width-by-height area without overlapping. All the work happens in the
 * constructor.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds no methods of its own; its only job is to fill the inherited items list in the constructor.
 */
public class CollageLayoutFactory extends LayoutTemplate {
    /**
     * width and height act only as scale factors. A width of 0 puts every x at 0. Each coordinate
     * is a float product, so width 900 with the factor 0.3333333f gives about 300, and height 1600
     * with 0.66666666666667f gives about 1066.67.
     */
    public CollageLayoutFactory(int width, int height) {
        // A fresh list is assigned, so the thirteen layouts added below occupy indices 0 to 12 in
        // the order they appear here.
        items = new ArrayList<>();

        // Collects the cells of the layout being built; each PointF[] holds the four corners of
        // one cell.
        List<PointF[]> controlLines = new ArrayList<>();

        // Layout at index 0 has one tall cell over x 0 to w/3 and y 0 to 2h/3, three equal cells
        // over y 2h/3 to h, and two wide cells over x w/3 to w, split at y = h/3. For width 900
        // and height 1600 this first cell has corners near (0, 1066.67), (300, 1066.67), (300, 0)
        // and (0, 0).
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.0f, height * 0.0f)});

        // Corner order differs from cell to cell: this one starts at (0, h) and runs toward y =
        // 2h/3, while the cell before starts at (0, 2h/3). Code reading these arrays cannot assume
        // a fixed first corner or winding.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 1.0f)});


        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 1.0f),
                new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f)});

        // The two wide cells use 0.3333333f for their shared edge and 0.66666666666667f for the
        // edge they share with the bottom row. These are the same literals the neighbouring cells
        // use, so matching corners compute to identical float values.
        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});

        items.add(new LayoutItem(controlLines));


        // A new list is created rather than cleared, so no LayoutItem shares its list with the
        // next layout.
        controlLines = new ArrayList<>();


        // Layout at index 1 has three bands of height h/3, each split at a different x. The band
        // from y 2h/3 to h splits at 2w/3, the middle band at w/2 and the band from y 0 to h/3 at
        // w/3, so the divider steps across the canvas. Cells are listed from the y = h band toward
        // y = 0.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 1.0f)});

        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f)});


        // The middle band splits at x = w/2; both of its cells use the literal 0.5f, so their
        // common edge matches exactly.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});


        // This cell lists its corners starting from (w, 0) and moving toward x = w/3, unlike the
        // cell before it, which starts at x = 0.
        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.3333333f)});

        items.add(new LayoutItem(controlLines));


        controlLines = new ArrayList<>();

        // Layout at index 2 uses the same three bands as the layout before, and compared cell by
        // cell only the band from y 2h/3 to h changes: its divider moves from 2w/3 to w/3. The
        // middle band still splits at w/2, and the y 0 to h/3 band at w/3.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 1.0f)});


        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});

        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});


        items.add(new LayoutItem(controlLines));


        controlLines = new ArrayList<>();

        // Layout at index 3 splits every band at x = w/3, which gives a narrow column of three
        // cells beside a wide column of three. It differs from the layout before only in the
        // middle band, whose divider moves from w/2 to w/3. For width 900 the columns are about
        // 300 and 600 wide.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 1.0f)});

        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});


        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});


        items.add(new LayoutItem(controlLines));


        controlLines = new ArrayList<>();

        // Layout at index 4 is a plain grid of two columns and three rows, with dividers at x =
        // w/2 and at y = h/3 and 2h/3. With width 900 and height 1600 each cell is 450 by about
        // 533.33.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 1.0f)});


        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.5f, height * 0.0f),
                new PointF(width * 0.5f, height * 0.3333333f)});

        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 0.5f, height * 0.0f),
                new PointF(width * 0.5f, height * 0.3333333f)});


        items.add(new LayoutItem(controlLines));


        controlLines = new ArrayList<>();

        // Layout at index 5 alternates the divider: x = 2w/3 for the bands from y 0 to h/3 and
        // from y 2h/3 to h, and x = w/3 for the middle band. The wide cell therefore switches side
        // between neighbouring bands.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 1.0f)});


        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});


        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.3333333f)});

        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.3333333f)});

        items.add(new LayoutItem(controlLines));

        controlLines = new ArrayList<>();
        // Layout at index 6 halves the canvas at x = w/2. The left half has two quarter-width
        // cells over y 0 to h/3 above one cell reaching y = h. The right half mirrors this: one
        // cell over y 0 to 2h/3 above two quarter-width cells. With width 900 the quarter-width
        // cells are 225 wide.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.25f, height * 0.3333333f),
                new PointF(width * 0.25f, height * 0.0f),
                new PointF(width * 0.0f, height * 0.0f)});
        controlLines.add(new PointF[]{new PointF(width * 0.25f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.0f),
                new PointF(width * 0.25f, height * 0.0f)});
        // The right half's tall cell starts its corners at (w, 0); it spans y 0 to 2h/3, which is
        // about 1066.67 for height 1600.
        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 0.5f, height * 0.0f),
                new PointF(width * 0.5f, height * 0.66666666666667f),
                new PointF(width * 1.0f, height * 0.66666666666667f)});

        // The left half's lower cell spans y h/3 to h, two thirds of the height, so with height
        // 1600 it is about 1066.67 tall and 450 wide.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 0.3333333f),
                new PointF(width * 0.5f, height * 1.0f)});


        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 1.0f),
                new PointF(width * 0.75f, height * 1.0f),
                new PointF(width * 0.75f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 0.66666666666667f)});

        controlLines.add(new PointF[]{new PointF(width * 0.75f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.75f, height * 0.66666666666667f)});

        items.add(new LayoutItem(controlLines));

        controlLines = new ArrayList<>();
        // Layout at index 7 has a left column, x 0 to w/3, of three equal cells. To its right, a
        // band from y = 0 to 0.4166667h holds two cells of width w/3 above one wide cell reaching
        // y = h. With height 1600 that band ends at about 666.67, while the left column's first
        // divider sits at about 533.33, so the two sides do not share a horizontal edge.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.0f, height * 0.0f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f),
                new PointF(width * 0.3333333f, height * 0.3333333f),
                new PointF(width * 0.0f, height * 0.3333333f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.3333333f, height * 1.0f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f),
                new PointF(width * 0.0f, height * 0.66666666666667f)});
        // This cell and the next stop at the factor 0.4166667, and the wide cell after them starts
        // at the same literal, so the three meet on identical float values.
        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.4166667f),
                new PointF(width * 0.3333333f, height * 0.4166667f)});
        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.4166667f),
                new PointF(width * 0.66666666666667f, height * 0.4166667f)});
        // The wide cell spans x w/3 to w and y 0.4166667h to h, about 600 by 933.33 for width 900
        // and height 1600.
        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.4166667f),
                new PointF(width * 0.3333333f, height * 0.4166667f)});

        items.add(new LayoutItem(controlLines));

        controlLines = new ArrayList<>();
        // Layout at index 8 is a grid of three columns, split at x = w/3 and 2w/3, and two rows,
        // split at y = h/2. For width 900 and height 1600 each cell is about 300 by 800.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.5f),
                new PointF(width * 0.3333333f, height * 0.5f),
                new PointF(width * 0.3333333f, height * 1.0f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.5f),
                new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.5f)});
        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.5f),
                new PointF(width * 0.3333333f, height * 0.5f)});
        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 1.0f),
                new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 0.66666666666667f, height * 0.5f),
                new PointF(width * 0.3333333f, height * 0.5f)});
        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.5f),
                new PointF(width * 0.66666666666667f, height * 0.5f)});
        // The last cell of this grid starts its corners at (w, h/2) and runs toward y = h, a
        // different start corner from its column neighbour.
        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.5f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 0.66666666666667f, height * 0.5f)});

        items.add(new LayoutItem(controlLines));

        controlLines = new ArrayList<>();
        // Layout at index 9 has one large cell over x 0 to 2w/3 and y h/3 to h, wrapped by five
        // small cells of about w/3 by h/3: three along y 0 to h/3 and two more down x 2w/3 to w.
        // For width 900 and height 1600 the large cell is about 600 by 1066.67 and each small cell
        // about 300 by 533.33.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});
        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.3333333f),
                new PointF(width * 0.3333333f, height * 0.3333333f)});
        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 0.66666666666667f, height * 0.3333333f)});
        // The right column's two lower cells continue down from the top row's right cell, sharing
        // x = 2w/3 as their left edge with the large cell.
        controlLines.add(new PointF[]{new PointF(width * 1.0f, height * 0.3333333f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.3333333f)});
        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.66666666666667f)});
        // The large cell is listed after the five small ones, so its position within this layout's
        // list is the sixth, index 5.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.3333333f),
                new PointF(width * 0.66666666666667f, height * 0.3333333f),
                new PointF(width * 0.66666666666667f, height * 1.0f)});

        items.add(new LayoutItem(controlLines));

        controlLines = new ArrayList<>();
        // Layout at index 10 has a left column, x 0 to 2w/3, cut into four strips of height h/4.
        // The right column, x 2w/3 to w, has one h/4 cell over one tall cell reaching y = h. With
        // height 1600 each strip is 400 high and the tall cell is 1200 high.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 0.66666666666667f, height * 0.25f),
                new PointF(width * 0.0f, height * 0.25f)});
        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.25f),
                new PointF(width * 0.66666666666667f, height * 0.25f)});
        // The tall right-hand cell is listed third, between the top strips and the remaining left
        // strips, so list order does not follow position.
        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 0.25f),
                new PointF(width * 0.66666666666667f, height * 1.0f),
                new PointF(width * 1.0f, height * 1.0f),
                new PointF(width * 1.0f, height * 0.25f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.5f),
                new PointF(width * 0.0f, height * 0.25f),
                new PointF(width * 0.66666666666667f, height * 0.25f),
                new PointF(width * 0.66666666666667f, height * 0.5f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.75f),
                new PointF(width * 0.0f, height * 0.5f),
                new PointF(width * 0.66666666666667f, height * 0.5f),
                new PointF(width * 0.66666666666667f, height * 0.75f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.75f),
                new PointF(width * 0.66666666666667f, height * 0.75f),
                new PointF(width * 0.66666666666667f, height * 1.0f)});

        items.add(new LayoutItem(controlLines));

        controlLines = new ArrayList<>();
        // Layout at index 11 has full-width strips over y 0 to h/4 and y 3h/4 to h, with a
        // two-by-two grid of half-width cells between them. With height 1600 every row is 400
        // high, and the grid cells are 450 wide for width 900.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.25f),
                new PointF(width * 0.0f, height * 0.25f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.5f),
                new PointF(width * 0.0f, height * 0.25f),
                new PointF(width * 0.5f, height * 0.25f),
                new PointF(width * 0.5f, height * 0.5f)});
        // The full-width bottom strip is listed third, before the grid's lower cells, so the order
        // here does not follow the rows.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.75f),
                new PointF(width * 1.0f, height * 0.75f),
                new PointF(width * 1.0f, height * 1.0f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.75f),
                new PointF(width * 0.0f, height * 0.5f),
                new PointF(width * 0.5f, height * 0.5f),
                new PointF(width * 0.5f, height * 0.75f)});
        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 0.5f),
                new PointF(width * 0.5f, height * 0.25f),
                new PointF(width * 1.0f, height * 0.25f),
                new PointF(width * 1.0f, height * 0.5f)});
        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 0.75f),
                new PointF(width * 0.5f, height * 0.5f),
                new PointF(width * 1.0f, height * 0.5f),
                new PointF(width * 1.0f, height * 0.75f)});

        items.add(new LayoutItem(controlLines));


        controlLines = new ArrayList<>();
        // Layout at index 12 has a full-width strip over y 0 to h/4, a row of three cells of width
        // w/3 over y h/4 to 2h/3, and a row of two half-width cells over y 2h/3 to h. The middle
        // row's height, 2h/3 minus h/4, is about 666.67 with height 1600.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.0f),
                new PointF(width * 1.0f, height * 0.25f),
                new PointF(width * 0.0f, height * 0.25f)});
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.0f, height * 0.25f),
                new PointF(width * 0.3333333f, height * 0.25f),
                new PointF(width * 0.3333333f, height * 0.66666666666667f)});
        controlLines.add(new PointF[]{new PointF(width * 0.3333333f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.25f),
                new PointF(width * 0.3333333f, height * 0.25f)});
        // The bottom row splits at x = w/2, not at a third, so its divider does not line up with
        // either divider of the middle row.
        controlLines.add(new PointF[]{new PointF(width * 0.0f, height * 1.0f),
                new PointF(width * 0.0f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 0.66666666666667f),
                new PointF(width * 0.5f, height * 1.0f)});
        controlLines.add(new PointF[]{new PointF(width * 0.66666666666667f, height * 0.66666666666667f),
                new PointF(width * 0.66666666666667f, height * 0.25f),
                new PointF(width * 1.0f, height * 0.25f),
                new PointF(width * 1.0f, height * 0.66666666666667f)});
        controlLines.add(new PointF[]{new PointF(width * 0.5f, height * 1.0f),
                new PointF(width * 0.5f, height * 0.66666666666667f),
                new PointF(width * 1.0f, height * 0.66666666666667f),
                new PointF(width * 1.0f, height * 1.0f)});

        // This is the last layout added, so items ends with thirteen LayoutItems of six cells
        // each.
        items.add(new LayoutItem(controlLines));

    }

}
