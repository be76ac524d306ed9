/*
 * blur copies the pixels out and runs three passes of a row box blur that writes its output
 * turned. Each pass runs it twice, so rows and then columns are blurred and the image comes back
 * upright. The pixels are then written back.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

import android.graphics.Bitmap;

/**
 * Gaussian-like blur: three box blurs across and down. The radius runs from 0 (no blur) to 25.
 */
public class BlurUtils {

    /**
     * With reuse, a mutable bitmap is blurred in place and returned; otherwise a blurred copy is
     * returned.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuse) {
        // Without reuse, or for an immutable bitmap, the input is left untouched.
        Bitmap result = reuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        radius = Math.min(radius, 25);
        // A radius under 1 returns the copy or the reused bitmap unblurred.
        if (radius < 1) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, turned, w, h, radius);
            boxBlur(turned, pixels, h, w, radius);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each row of in (w by h) over 2 * r + 1 pixels, edges repeated, and writes it
     * turned (h by w) into out, so a second call blurs the columns and turns it back.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int size = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                // The window slides by adding the pixel entering at x + r + 1 and removing the one
                // leaving at x - r, both clamped to the row; with r = 1 the first window reads
                // indices 0, 0 and 1.
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0 to 255 instead of sign-extending it.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
