/*
 * Fetches the media store's mini thumbnail for an image id and turns it by 90, 180 or 270 degrees.
 * A null thumbnail gives null, and rotateBitmap returns null for 0, so the thumbnail then comes
 * back unrotated.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

public class ThumbnailLoader {


    public static Bitmap getThumbnail(Context context, long imageId, int rotation) {
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (bitmap == null)
            return null;

        Bitmap rotated = rotateBitmap(bitmap, rotation);
        if (rotated == null)
            return bitmap;

        // createBitmap can return its source unchanged, as with the identity matrix left by any
        // other angle, so the source is recycled only when a new bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
            return rotated;
        }
        return rotated;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        if (orientation == 90) {
            matrix.postRotate(90f);
        } else if (orientation == 180) {
            matrix.postRotate(180f);
        } else if (orientation == 270) {
            matrix.postRotate(270f);
        }

        if (orientation != 0) {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return null;
    }
}
