package com.cynofen.storybitvideomakerwithmusic.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BlurUtils {
    /**
     * Blurs by shrinking the picture by the radius and drawing it back at full size with bilinear
     * filtering. With reuse, a mutable source is drawn over and returned; else a new bitmap is.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / radius), Math.max(1, height / radius), true);
        Bitmap output = reuse && source.isMutable() ? source : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(output).drawBitmap(small, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }
}
