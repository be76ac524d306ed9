/*
 * Bundles a Paint that filters bitmaps when scaled, a fresh Matrix, and an index that starts at
 * -1.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage.utility;

import android.graphics.Matrix;
import android.graphics.Paint;

public class DrawState {
    Paint paint = null;
    int index = -1;
    Matrix matrix = null;

    public DrawState() {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        matrix = new Matrix();
    }
}
