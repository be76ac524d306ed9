/*
 * Builds a fixed set of collage layouts for a frame of w by h, where each layout is a list of
 * four-corner regions whose corners are fractions of w and h scaled to the frame. Every block
 * follows one pattern: start a new region list, add one PointF[4] per region, then wrap the list
 * in a LayoutItem and append it to the inherited items list. A layout's index in items is
 * therefore the order of its block. Only the styled 2x2 layout gets an explicit draw order, and
 * the final layout comes from the inherited addGrid helper.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class CollageTemplates extends LayoutTemplate {
    /**
     * w and h are not checked: zero collapses every corner onto the origin, and a negative value
     * mirrors regions to the other side of it.
     */
    public CollageTemplates(int w, int h) {
        PointF p;
        List<PointF[]> templateRegions;
        // Starts items as a new empty list, replacing whatever the superclass left there; each
        // block below appends one LayoutItem, giving indices 0 to 11 before addGrid runs.
        items = new ArrayList<LayoutItem>();


        // single full-frame region

        templateRegions=new ArrayList<PointF[]>();
        // Multiplying an int by 0 or 1 stays in int arithmetic and widens to float in the PointF
        // constructor; for w=1080, h=1920 the corners are (0,0), (0,1920), (1080,1920) and
        // (1080,0).
        p = new PointF(w*0, h*0);
        PointF p2 = new PointF(w*0, h*1);
        PointF p3 = new PointF(w*1, h*1);
        PointF p4 = new PointF(w*1, h*0);



        // The array holds references to these PointF objects; later blocks assign new objects to p
        // and its siblings rather than calling set on them, so regions already added keep their
        // coordinates.
        templateRegions.add(new PointF[] {p,p2,p3,p4});

        items.add(new LayoutItem(templateRegions));


// two columns
        templateRegions=new ArrayList<PointF[]>();


        // A new region list is made for every layout, so no list is passed to two LayoutItem
        // constructors; here the left column spans x 0 to w/2 over the full height, 540 wide when
        // w=1080.
        p = new PointF(w*0, h*1);
        PointF p1 = new PointF(w*.5f, h*1);
        PointF p11 = new PointF(w*.5f, h*0);
        PointF p12 = new PointF(w*0, h*0);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        // The starting corner differs from the left column's, and it varies between regions
        // throughout, so a region's first corner is not a fixed position.
        p = new PointF(w*.5f, h*0);
        p1 = new PointF(w*1, h*0);
        p11 = new PointF(w*1, h*1);
        p12 = new PointF(w*.5f, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        items.add(new LayoutItem(templateRegions));
// two rows

        templateRegions=new ArrayList<PointF[]>();


        // Split at y=h/2: this region spans y from h/2 to h and the next spans 0 to h/2, both full
        // width.
        p = new PointF(w*0, h*1);
        p1 = new PointF(w*0, h*.5f);
        p11 = new PointF(w*1, h*.5f);
        p12 = new PointF(w*1, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0, h*.5f);
        p1 = new PointF(w*0, h*0);
        p11 = new PointF(w*1, h*0);
        p12 = new PointF(w*1, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        items.add(new LayoutItem(templateRegions));
// one upper region and two lower columns
        templateRegions=new ArrayList<PointF[]>();

        // This region is inset to x 0.2w to 0.8w and spans y 0 to 0.6h, while the two regions
        // after it start at y=0.4h, so they overlap in a band 0.2h tall, from 768 to 1152 when
        // h=1920.
        p = new PointF(w*0.2f, h*0.6f);
        p1 = new PointF(w*0.8f, h*0.6f);
        p11 = new PointF(w*0.8f, h*0f);
        p12 = new PointF(w*.2f, h*0f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        // The lower pair splits at x=w/2; no region of this layout covers x below 0.2w or above
        // 0.8w for y below 0.4h.
        p = new PointF(w*0, h*1);
        p1 = new PointF(w*.5f, h*1);
        p11 = new PointF(w*.5f, h*.4f);
        p12 = new PointF(w*0f, h*.4f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.5f, h*1);
        p1 = new PointF(w*1f, h*1);
        p11 = new PointF(w*1f, h*.4f);
        p12 = new PointF(w*.5f, h*.4f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        items.add(new LayoutItem(templateRegions));
// 2x2 grid
        templateRegions=new ArrayList<PointF[]>();

        // Four equal quadrants split at w/2 and h/2, added column by column: (low x, low y), (low
        // x, high y), (high x, low y), (high x, high y); for 1080x1920 each is 540x960.
        p = new PointF(w*0f, h*.5f);
        p1 = new PointF(w*.5f, h*.5f);
        p11 = new PointF(w*.5f, h*0f);
        p12 = new PointF(w*.0f, h*0f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0, h*1);
        p1 = new PointF(w*.5f, h*1);
        p11 = new PointF(w*.5f, h*.5f);
        p12 = new PointF(w*0f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.5f, h*.5f);
        p1 = new PointF(w*1f, h*.5f);
        p11 = new PointF(w*1f, h*0f);
        p12 = new PointF(w*.5f, h*0f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.5f, h*1);
        p1 = new PointF(w*.5f, h*.5f);
        p11 = new PointF(w*1, h*.5f);
        p12 = new PointF(w*1f, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        items.add(new LayoutItem(templateRegions));
// 2x2 grid with a styled centre region
        templateRegions=new ArrayList<PointF[]>();

        // Same quadrants in the same order as the plain 2x2 layout, so region indices 0 to 3 match
        // between the two.
        p = new PointF(w*0f, h*.5f);
        p1 = new PointF(w*.5f, h*.5f);
        p11 = new PointF(w*.5f, h*0f);
        p12 = new PointF(w*.0f, h*0f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0, h*1);
        p1 = new PointF(w*.5f, h*1);
        p11 = new PointF(w*.5f, h*.5f);
        p12 = new PointF(w*0f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.5f, h*.5f);
        p1 = new PointF(w*1f, h*.5f);
        p11 = new PointF(w*1f, h*0f);
        p12 = new PointF(w*.5f, h*0f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.5f, h*1);
        p1 = new PointF(w*.5f, h*.5f);
        p11 = new PointF(w*1, h*.5f);
        p12 = new PointF(w*1f, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        // Spans 0.25 to 0.75 on both axes and overlaps a quarter of each quadrant's area; as the
        // fifth region added it sits at zero-based index 4.
        p = new PointF(w*.25f, h*.25f);
        p1 = new PointF(w*.25f, h*.75f);
        p11 = new PointF(w*.75f, h*.75f);
        p12 = new PointF(w*.75f, h*.25f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        // Piece 4 is drawn over the others on this item alone. All other items keep the default -1.
        LayoutItem l = new LayoutItem(templateRegions);
        l.setOrder(4);

        items.add(l);

// 2 columns x 3 rows
        templateRegions=new ArrayList<PointF[]>();

        // Thirds are written as 0.3333333f and 0.6666667f, and neighbours use the same literal on
        // the same axis, so shared edges compute to identical floats with no gap. Rows split near
        // y=640 and 1280 when h=1920, and regions go in pairs from y near h down to y near 0, with
        // x below w/2 first.
        p = new PointF(w*0, h*1);
        p1 = new PointF(w*0, h*.6666667f);
        p11 = new PointF(w*.5f, h*.6666667f);
        p12 = new PointF(w*.5f, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.5f, h*1);
        p1 = new PointF(w*1, h*1);
        p11 = new PointF(w*1, h*.6666667f);
        p12 = new PointF(w*.5f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0, h*.6666667f);
        p1 = new PointF(w*0, h*.3333333f);
        p11 = new PointF(w*.5f, h*.3333333f);
        p12 = new PointF(w*.5f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.5f, h*.3333333f);
        p1 = new PointF(w*1, h*.3333333f);
        p11 = new PointF(w*1, h*.6666667f);
        p12 = new PointF(w*.5f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0, h*.3333333f);
        p1 = new PointF(w*0, h*0);
        p11 = new PointF(w*.5f, h*0);
        p12 = new PointF(w*.5f, h*.3333333f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*1, h*.3333333f);
        p1 = new PointF(w*1, h*0);
        p11 = new PointF(w*.5f, h*0);
        p12 = new PointF(w*.5f, h*.3333333f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        items.add(new LayoutItem(templateRegions));

// 3 columns x 2 rows

        templateRegions=new ArrayList<PointF[]>();

        // Three columns split near x=360 and 720 when w=1080, and rows split at h/2; the first
        // column adds its y-from-h/2 region first, the other two their y-from-0 region first.
        p = new PointF(w*0, h*1);
        p1 = new PointF(w*0, h*.5f);
        p11 = new PointF(w*.3333333f, h*.5f);
        p12 = new PointF(w*.3333333f, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0, h*.5f);
        p1 = new PointF(w*0, h*0);
        p11 = new PointF(w*.3333333f, h*0);
        p12 = new PointF(w*.3333333f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



        p = new PointF(w*.3333333f, h*0);
        p1 = new PointF(w*.6666667f, h*0);
        p11 = new PointF(w*.6666667f, h*.5f);
        p12 = new PointF(w*.3333333f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.3333333f, h*1);
        p1 = new PointF(w*.6666667f, h*1);
        p11 = new PointF(w*.6666667f, h*.5f);
        p12 = new PointF(w*.3333333f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.6666667f, h*0);
        p1 = new PointF(w*1, h*0);
        p11 = new PointF(w*1, h*.5f);
        p12 = new PointF(w*.6666667f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



        p = new PointF(w*1, h*.5f);
        p1 = new PointF(w*1, h*1);
        p11 = new PointF(w*.6666667f, h*1);
        p12 = new PointF(w*.6666667f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        items.add(new LayoutItem(templateRegions));
// 2 columns x 3 rows with a centre region
        templateRegions=new ArrayList<PointF[]>();

        // Same six cells in the same order as the plain 2 columns x 3 rows layout, so indices 0 to
        // 5 line up.
        p = new PointF(w*0, h*1);
        p1 = new PointF(w*0, h*.6666667f);
        p11 = new PointF(w*.5f, h*.6666667f);
        p12 = new PointF(w*.5f, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.5f, h*1);
        p1 = new PointF(w*1, h*1);
        p11 = new PointF(w*1, h*.6666667f);
        p12 = new PointF(w*.5f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0, h*.6666667f);
        p1 = new PointF(w*0, h*.3333333f);
        p11 = new PointF(w*.5f, h*.3333333f);
        p12 = new PointF(w*.5f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.5f, h*.3333333f);
        p1 = new PointF(w*1, h*.3333333f);
        p11 = new PointF(w*1, h*.6666667f);
        p12 = new PointF(w*.5f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0, h*.3333333f);
        p1 = new PointF(w*0, h*0);
        p11 = new PointF(w*.5f, h*0);
        p12 = new PointF(w*.5f, h*.3333333f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*1, h*.3333333f);
        p1 = new PointF(w*1, h*0);
        p11 = new PointF(w*.5f, h*0);
        p12 = new PointF(w*.5f, h*.3333333f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        // The extra centre region has the same bounds as the one in the 2x2 styled layout, but
        // setOrder is not called here.
        p = new PointF(w*.25f, h*.25f);
        // This is index 6 and overlaps all six cells: with h=1920 it spans y 480 to 1440, crossing
        // both row edges near 640 and 1280, and it crosses the column edge at w/2.
        p1 = new PointF(w*.25f, h*.75f);
        p11 = new PointF(w*.75f, h*.75f);
        p12 = new PointF(w*.75f, h*.25f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



        items.add(new LayoutItem(templateRegions));
// 3 columns x 2 rows with a centre region


        templateRegions=new ArrayList<PointF[]>();

        // Repeats the 3 columns x 2 rows cells in the same order; the centre region added last, at
        // index 6, crosses the column edges near w/3 and 2w/3 and the row edge at h/2.
        p = new PointF(w*0, h*1);
        p1 = new PointF(w*0, h*.5f);
        p11 = new PointF(w*.3333333f, h*.5f);
        p12 = new PointF(w*.3333333f, h*1);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0, h*.5f);
        p1 = new PointF(w*0, h*0);
        p11 = new PointF(w*.3333333f, h*0);
        p12 = new PointF(w*.3333333f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



        p = new PointF(w*.3333333f, h*0);
        p1 = new PointF(w*.6666667f, h*0);
        p11 = new PointF(w*.6666667f, h*.5f);
        p12 = new PointF(w*.3333333f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.3333333f, h*1);
        p1 = new PointF(w*.6666667f, h*1);
        p11 = new PointF(w*.6666667f, h*.5f);
        p12 = new PointF(w*.3333333f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.6666667f, h*0);
        p1 = new PointF(w*1, h*0);
        p11 = new PointF(w*1, h*.5f);
        p12 = new PointF(w*.6666667f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



        p = new PointF(w*1, h*.5f);
        p1 = new PointF(w*1, h*1);
        p11 = new PointF(w*.6666667f, h*1);
        p12 = new PointF(w*.6666667f, h*.5f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.25f, h*.25f);
        p1 = new PointF(w*.25f, h*.75f);
        p11 = new PointF(w*.75f, h*.75f);
        p12 = new PointF(w*.75f, h*.25f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



    items.add(new LayoutItem(templateRegions));
// overlapping regions



        templateRegions=new ArrayList<PointF[]>();

        // Eight regions around the edges, each 0.4 or 0.45 of the frame on a side and overlapping
        // its neighbours; this one, x 0 to 0.4w, overlaps the next, x 0.3w to 0.7w, in a strip
        // 0.1w wide.
        p = new PointF(w*0, h*0.4f);
        p1 = new PointF(w*0, h*0f);
        p11 = new PointF(w*0.4f, h*0f);
        p12 = new PointF(w*0.4f, h*0.4f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0.3f, h*0.45f);
        p1 = new PointF(w*.7f, h*0.45f);
        p11 = new PointF(w*.7f, h*0f);
        p12 = new PointF(w*0.3f, h*0f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0.6f, h*0f);
        p1 = new PointF(w*1f, h*0f);
        p11 = new PointF(w*1f, h*0.4f);
        p12 = new PointF(w*0.6f, h*0.4f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0, h*.7f);
        p1 = new PointF(w*0, h*.3f);
        p11 = new PointF(w*0.45f, h*.3f);
        p12 = new PointF(w*0.45f, h*.7f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0, h*1f);
        p1 = new PointF(w*0, h*.6f);
        p11 = new PointF(w*0.4f, h*.6f);
        p12 = new PointF(w*0.4f, h*1f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.3f, h*0.55f);
        p1 = new PointF(w*.7f, h*0.55f);
        p11 = new PointF(w*.7f, h*1f);
        p12 = new PointF(w*0.3f, h*1f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0.6f, h*0.6f);
        p1 = new PointF(w*1f, h*0.6f);
        p11 = new PointF(w*1f, h*1f);
        p12 = new PointF(w*0.6f, h*1f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



        // No region reaches the square from 0.45 to 0.55 on both axes, because the side regions
        // stop at 0.45w or start at 0.55w and the others stop at 0.45h or start at 0.55h; a
        // 1000x1000 frame leaves a 100x100 centre uncovered.
        p = new PointF(w*0.55f, h*0.7f);
        p1 = new PointF(w*.55f, h*0.3f);
        p11 = new PointF(w*1f, h*0.3f);
        p12 = new PointF(w*1f, h*0.7f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        items.add(new LayoutItem(templateRegions));

        // 3x3 grid



        templateRegions=new ArrayList<PointF[]>();
        // Nine cells of w/3 by h/3, not in reading order: the eight outer cells go in a loop round
        // the edge starting at the (0,0) corner, then the centre cell comes last at index 8.
        p = new PointF(w*0, h*0.3333333f);
        p1 = new PointF(w*0, h*0f);
        p11 = new PointF(w*0.3333333f, h*0f);
        p12 = new PointF(w*0.3333333f, h*0.3333333f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0.3333333f, h*0.3333333f);
        p1 = new PointF(w*.6666667f, h*0.3333333f);
        p11 = new PointF(w*.6666667f, h*0f);
        p12 = new PointF(w*0.3333333f, h*0f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*0.6666667f, h*0f);
        p1 = new PointF(w*1f, h*0f);
        p11 = new PointF(w*1f, h*0.3333333f);
        p12 = new PointF(w*0.6666667f, h*0.3333333f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0, h*0.6666667f);
        p1 = new PointF(w*0, h*.3333333f);
        p11 = new PointF(w*0.3333333f, h*.3333333f);
        p12 = new PointF(w*0.3333333f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0, h*1f);
        p1 = new PointF(w*0, h*.6666667f);
        p11 = new PointF(w*0.3333333f, h*.6666667f);
        p12 = new PointF(w*0.3333333f, h*1f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*0.3333333f, h*.6666667f);
        p1 = new PointF(w*.6666667f, h*.6666667f);
        p11 = new PointF(w*.6666667f, h*1f);
        p12 = new PointF(w*0.3333333f, h*1f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});


        p = new PointF(w*.6666667f, h*.6666667f);
        p1 = new PointF(w*1f, h*.6666667f);
        p11 = new PointF(w*1f, h*1f);
        p12 = new PointF(w*.6666667f, h*1f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.6666667f, h*.6666667f);
        p1 = new PointF(w*.6666667f, h*.3333333f);
        p11 = new PointF(w*1f, h*.3333333f);
        p12 = new PointF(w*1f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});

        p = new PointF(w*.6666667f, h*.6666667f);
        p1 = new PointF(w*.6666667f, h*.3333333f);
        p11 = new PointF(w*.3333333f, h*.3333333f);
        p12 = new PointF(w*.3333333f, h*.6666667f);
        templateRegions.add(new PointF[] {p,p1,p11,p12});



        // Appends index 11, the last layout built from explicit corners.
        items.add(new LayoutItem(templateRegions));

        // ten regions: two rows of four over a row of two (item 12, for ten photos)
        addGrid("ABCD/EFGH/IIJJ", w, h);
    }
}
