/*
 * Fills the inherited items list with one layout item per collage style. Each item holds a single
 * four-corner polygon scaled to the frame, and every item after the first also carries one Size
 * entry naming a mask drawable. No corner depends on content: each is 0 or the full width or
 * height, so items differ only in the drawable they carry. Twelve items are added, so valid
 * indexes run from 0 to 11.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the collage template for a width by height frame. Each item's index in items follows
 * the order of the blocks below.
 */
public class CollageLayoutProvider extends LayoutTemplate {
    /**
     * Assigns a fresh list to items, so anything the superclass placed there is replaced. For
     * width 720 and height 1280, every polygon becomes (0,0), (0,1280), (720,1280), (720,0).
     */
    public CollageLayoutProvider(int width, int height) {
        this.items = new ArrayList();
        // Width and height are converted to float once, so the scaled corner products below stay
        // in float arithmetic.
        float f = (float) width;
        float f2 = (float) height;
        // Every item covers the full frame; all but the first also carry a drawable overlay.
        List arrayList = new ArrayList();
        // Corners run top-left, bottom-left, bottom-right, top-right in screen coordinates, where
        // y grows downward. Each list holds exactly one such polygon.
        arrayList.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        this.items.add(new LayoutItem(arrayList));
        List arrayList2 = new ArrayList();
        arrayList2.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem = new LayoutItem(arrayList2);
        // The mask drawable id goes in the second Size argument; the first argument is 0 for every
        // overlay here.
        layoutItem.sizes.add(new Size(0, R.drawable.clg_mask_1));
        this.items.add(layoutItem);
        List arrayList3 = new ArrayList();
        arrayList3.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem2 = new LayoutItem(arrayList3);
        layoutItem2.sizes.add(new Size(0, R.drawable.clg_mask_2));
        this.items.add(layoutItem2);
        List arrayList4 = new ArrayList();
        arrayList4.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem3 = new LayoutItem(arrayList4);
        layoutItem3.sizes.add(new Size(0, R.drawable.clg_mask_3));
        this.items.add(layoutItem3);
        List arrayList5 = new ArrayList();
        arrayList5.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem4 = new LayoutItem(arrayList5);
        layoutItem4.sizes.add(new Size(0, R.drawable.clg_mask_4));
        this.items.add(layoutItem4);
        List arrayList6 = new ArrayList();
        arrayList6.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem5 = new LayoutItem(arrayList6);
        layoutItem5.sizes.add(new Size(0, R.drawable.clg_mask_5));
        this.items.add(layoutItem5);
        List arrayList7 = new ArrayList();
        arrayList7.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem6 = new LayoutItem(arrayList7);
        layoutItem6.sizes.add(new Size(0, R.drawable.clg_mask_6));
        this.items.add(layoutItem6);
        List arrayList8 = new ArrayList();
        arrayList8.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem7 = new LayoutItem(arrayList8);
        // Resource numbers do not follow the index. Index 7 uses clg_mask_13, index 8 uses
        // clg_mask_14, index 9 uses clg_mask_9, index 10 uses clg_mask_12 and index 11 uses
        // clg_mask_11, so clg_mask_7, 8 and 10 are not referenced here.
        layoutItem7.sizes.add(new Size(0, R.drawable.clg_mask_13));
        this.items.add(layoutItem7);
        List arrayList9 = new ArrayList();
        arrayList9.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem8 = new LayoutItem(arrayList9);
        layoutItem8.sizes.add(new Size(0, R.drawable.clg_mask_14));
        this.items.add(layoutItem8);
        List arrayList10 = new ArrayList();
        arrayList10.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem9 = new LayoutItem(arrayList10);
        layoutItem9.sizes.add(new Size(0, R.drawable.clg_mask_9));
        this.items.add(layoutItem9);
        List arrayList11 = new ArrayList();
        arrayList11.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem10 = new LayoutItem(arrayList11);
        layoutItem10.sizes.add(new Size(0, R.drawable.clg_mask_12));
        this.items.add(layoutItem10);
        List arrayList12 = new ArrayList();
        arrayList12.add(new PointF[]{new PointF(0.0f * f, 0.0f * f2), new PointF(0.0f * f, 1.0f * f2), new PointF(1.0f * f, 1.0f * f2), new PointF(1.0f * f, 0.0f * f2)});
        LayoutItem layoutItem11 = new LayoutItem(arrayList12);
        layoutItem11.sizes.add(new Size(0, R.drawable.clg_mask_11));
        this.items.add(layoutItem11);
    }
}
