/*
 * Static bitmap helpers: one draws an image fitted over a blurred backdrop, one loads a file
 * upright according to its EXIF orientation, and one scales an image to fill a target size and
 * cuts off the overflow. The methods don't call one another; each takes and returns Bitmaps, and
 * loadRotatedBitmap returns null when the file doesn't decode or its EXIF data can't be read.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {
    // Draws the foreground scaled to fit and centered on a blurred copy of the background.
    public static Bitmap drawCenteredOnBlur(Bitmap foreground, Bitmap background, int width, int height) {
        // The result is the blurred background itself, so the output has whatever size BlurUtils
        // returns; width and height only steer the fitting.
        Bitmap blurred = BlurUtils.blur(background, 25, true);
        Canvas canvas = new Canvas(blurred);
        Paint paint = new Paint();
        float sourceWidth = foreground.getWidth();
        float sourceHeight = foreground.getHeight();
        // Fits to width first; if the scaled height overflows, it fits to height instead and
        // centres horizontally. A 1000x500 image in 720x1280 gets scale 0.72, height 360 and
        // offsetY (1280 - 360) / 2 = 460.
        float scale = width / sourceWidth;
        float heightScale = height / sourceHeight;
        float offsetY = (height - (scale * sourceHeight)) / 2.0f;
        float offsetX = 0.0f;
        if (offsetY < 0.0f) {
            scale = heightScale;
            offsetX = (width - (sourceWidth * heightScale)) / 2.0f;
            offsetY = 0.0f;
        }
        Matrix matrix = new Matrix();
        // postTranslate followed by preScale makes the matrix translate(scale(p)), so the image is
        // scaled before it is moved.
        matrix.postTranslate(offsetX, offsetY);
        matrix.preScale(scale, scale);
        canvas.drawBitmap(foreground, matrix, paint);
        return blurred;
    }

    // Decodes the file and rotates it according to its EXIF orientation.
    public static Bitmap loadRotatedBitmap(String path) {
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; those
        // values size the rotation source below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        // A file that does not decode as an image gives null, as an unreadable one does below.
        if (bitmap == null) {
            return null;
        }
        try {
            String attribute = new ExifInterface(path).getAttribute("Orientation");
            int orientation = attribute != null ? Integer.parseInt(attribute) : 1;
            // EXIF values 6, 3 and 8 map to 90, 180 and 270 degrees; any other value, mirrored
            // ones included, leaves the image unrotated.
            int degrees = orientation == 8 ? 270 : orientation == 3 ? 180 : orientation == 6 ? 90 : 0;
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
            // With a rotation matrix, createBitmap sizes the output to the rotated bounds, so 90
            // and 270 degrees swap width and height.
            return Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
        } catch (IOException e) {
            // When the EXIF data can't be read, the decoded bitmap is dropped and null is
            // returned.
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap centerCrop(Bitmap source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Returns the same instance, not a copy, when the size already matches.
        if (sourceWidth == width && sourceHeight == height) {
            return source;
        }

        // Calculate scale factor
        float widthRatio = (float) width / sourceWidth;
        float heightRatio = (float) height / sourceHeight;
        // The larger ratio makes the image cover the whole target, and the excess falls outside
        // the canvas. 400x300 into 200x200 takes 0.667, giving 267x200 drawn from x = -33.
        float scale = Math.max(widthRatio, heightRatio);

        // Calculate new dimensions
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Calculate offset to center the image
        float xOffset = (width - scaledWidth) / 2.0f;
        float yOffset = (height - scaledHeight) / 2.0f;

        RectF destRect = new RectF(xOffset, yOffset, xOffset + scaledWidth, yOffset + scaledHeight);

        // The output keeps the source's pixel config.
        Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(source, null, destRect, null);

        return output;
    }
}
