/*
 * Decodes photos into bitmaps scaled down to a size limit, turns them upright and can hand back a
 * mutable copy; it also holds fixed tables of drawable resource ids, sizes grid items from free
 * heap memory, and measures the angle of a point around a centre. Both decode paths first read
 * only the image bounds, then decode again with a power-of-two sample size from
 * calculateInSampleSize, then pass the result through rotateBitmap. The file path reads its angle
 * from EXIF, while the media store path takes it from the caller. The only shared state is the id
 * tables, built once in the static block.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.MediaStore;

import com.cynofen.storybitvideomakerwithmusic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils2 {

    /**
     * A flat list of 59 ids: the first two material ids, then pattern groups 9 to 12 in full, then
     * pattern group 8 up to its ninth entry.
     */
    public static final int[] frameDrawableIds = new int[]{R.drawable.clg_material_1, R.drawable.clg_material_2,
            R.drawable.clg_pattern_9_1, R.drawable.clg_pattern_9_2, R.drawable.clg_pattern_9_3,
            R.drawable.clg_pattern_9_4, R.drawable.clg_pattern_9_5, R.drawable.clg_pattern_9_6,
            R.drawable.clg_pattern_9_7, R.drawable.clg_pattern_9_8, R.drawable.clg_pattern_9_9,
            R.drawable.clg_pattern_9_10, R.drawable.clg_pattern_9_11, R.drawable.clg_pattern_9_12,
            R.drawable.clg_pattern_10_1, R.drawable.clg_pattern_10_2, R.drawable.clg_pattern_10_3,
            R.drawable.clg_pattern_10_4, R.drawable.clg_pattern_10_5, R.drawable.clg_pattern_10_6,
            R.drawable.clg_pattern_10_7, R.drawable.clg_pattern_10_8, R.drawable.clg_pattern_10_9,
            R.drawable.clg_pattern_10_10, R.drawable.clg_pattern_10_11, R.drawable.clg_pattern_10_12,
            R.drawable.clg_pattern_11_1, R.drawable.clg_pattern_11_2, R.drawable.clg_pattern_11_3,
            R.drawable.clg_pattern_11_4, R.drawable.clg_pattern_11_5, R.drawable.clg_pattern_11_6,
            R.drawable.clg_pattern_11_7, R.drawable.clg_pattern_11_8, R.drawable.clg_pattern_11_9,
            R.drawable.clg_pattern_11_10, R.drawable.clg_pattern_11_11, R.drawable.clg_pattern_11_12,
            R.drawable.clg_pattern_12_1, R.drawable.clg_pattern_12_2, R.drawable.clg_pattern_12_3,
            R.drawable.clg_pattern_12_4, R.drawable.clg_pattern_12_5, R.drawable.clg_pattern_12_6,
            R.drawable.clg_pattern_12_7, R.drawable.clg_pattern_12_8, R.drawable.clg_pattern_12_9,
            R.drawable.clg_pattern_12_10, R.drawable.clg_pattern_12_11, R.drawable.clg_pattern_12_12,
            R.drawable.clg_pattern_8_1, R.drawable.clg_pattern_8_2, R.drawable.clg_pattern_8_3,
            R.drawable.clg_pattern_8_4, R.drawable.clg_pattern_8_5, R.drawable.clg_pattern_8_6,
            R.drawable.clg_pattern_8_7, R.drawable.clg_pattern_8_8, R.drawable.clg_pattern_8_9
    };

    /**
     * Fourteen material ids; the first two also open frameDrawableIds.
     */
    public static final int[] stickerDrawableIds = new int[]{R.drawable.clg_material_1, R.drawable.clg_material_2,
            R.drawable.clg_material_3, R.drawable.clg_material_4, R.drawable.clg_material_5, R.drawable.clg_material_6,
            R.drawable.clg_material_7, R.drawable.clg_material_8, R.drawable.clg_material_9, R.drawable.clg_material_10,
            R.drawable.clg_material_11, R.drawable.clg_material_12, R.drawable.clg_material_13,
            R.drawable.clg_material_14};

    /**
     * Index n holds the pattern ids named clg_pattern_(n+1)_*; groups at index 5 and 6 have 11
     * entries and the rest have 12, so callers must use each row's own length.
     */
    private static final int[][] groupedDrawableIds = new int[12][];
    public static final int[][] drawableGroups;

    static {
        groupedDrawableIds[0] = new int[]{R.drawable.clg_pattern_1_1, R.drawable.clg_pattern_1_2,
                R.drawable.clg_pattern_1_3, R.drawable.clg_pattern_1_4, R.drawable.clg_pattern_1_5,
                R.drawable.clg_pattern_1_6, R.drawable.clg_pattern_1_7, R.drawable.clg_pattern_1_8,
                R.drawable.clg_pattern_1_9, R.drawable.clg_pattern_1_10, R.drawable.clg_pattern_1_11,
                R.drawable.clg_pattern_1_12};
        groupedDrawableIds[1] = new int[]{R.drawable.clg_pattern_2_1, R.drawable.clg_pattern_2_2,
                R.drawable.clg_pattern_2_3, R.drawable.clg_pattern_2_4, R.drawable.clg_pattern_2_5,
                R.drawable.clg_pattern_2_6, R.drawable.clg_pattern_2_7, R.drawable.clg_pattern_2_8,
                R.drawable.clg_pattern_2_9, R.drawable.clg_pattern_2_10, R.drawable.clg_pattern_2_11,
                R.drawable.clg_pattern_2_12};
        groupedDrawableIds[2] = new int[]{R.drawable.clg_pattern_3_1, R.drawable.clg_pattern_3_2,
                R.drawable.clg_pattern_3_3, R.drawable.clg_pattern_3_4, R.drawable.clg_pattern_3_5,
                R.drawable.clg_pattern_3_6, R.drawable.clg_pattern_3_7, R.drawable.clg_pattern_3_8,
                R.drawable.clg_pattern_3_9, R.drawable.clg_pattern_3_10, R.drawable.clg_pattern_3_11,
                R.drawable.clg_pattern_3_12};
        groupedDrawableIds[3] = new int[]{R.drawable.clg_pattern_4_1, R.drawable.clg_pattern_4_2,
                R.drawable.clg_pattern_4_3, R.drawable.clg_pattern_4_4, R.drawable.clg_pattern_4_5,
                R.drawable.clg_pattern_4_6, R.drawable.clg_pattern_4_7, R.drawable.clg_pattern_4_8,
                R.drawable.clg_pattern_4_9, R.drawable.clg_pattern_4_10, R.drawable.clg_pattern_4_11,
                R.drawable.clg_pattern_4_12};
        groupedDrawableIds[4] = new int[]{R.drawable.clg_pattern_5_1, R.drawable.clg_pattern_5_2,
                R.drawable.clg_pattern_5_3, R.drawable.clg_pattern_5_4, R.drawable.clg_pattern_5_5,
                R.drawable.clg_pattern_5_6, R.drawable.clg_pattern_5_7, R.drawable.clg_pattern_5_8,
                R.drawable.clg_pattern_5_9, R.drawable.clg_pattern_5_10, R.drawable.clg_pattern_5_11,
                R.drawable.clg_pattern_5_12};
        groupedDrawableIds[5] = new int[]{R.drawable.clg_pattern_6_1, R.drawable.clg_pattern_6_2,
                R.drawable.clg_pattern_6_3, R.drawable.clg_pattern_6_4, R.drawable.clg_pattern_6_5,
                R.drawable.clg_pattern_6_6, R.drawable.clg_pattern_6_7, R.drawable.clg_pattern_6_8,
                R.drawable.clg_pattern_6_9, R.drawable.clg_pattern_6_10, R.drawable.clg_pattern_6_11};
        groupedDrawableIds[6] = new int[]{R.drawable.clg_pattern_7_1, R.drawable.clg_pattern_7_2,
                R.drawable.clg_pattern_7_3, R.drawable.clg_pattern_7_4, R.drawable.clg_pattern_7_5,
                R.drawable.clg_pattern_7_6, R.drawable.clg_pattern_7_7, R.drawable.clg_pattern_7_8,
                R.drawable.clg_pattern_7_9, R.drawable.clg_pattern_7_10, R.drawable.clg_pattern_7_11};
        groupedDrawableIds[7] = new int[]{R.drawable.clg_pattern_8_1, R.drawable.clg_pattern_8_2,
                R.drawable.clg_pattern_8_3, R.drawable.clg_pattern_8_4, R.drawable.clg_pattern_8_5,
                R.drawable.clg_pattern_8_6, R.drawable.clg_pattern_8_7, R.drawable.clg_pattern_8_8,
                R.drawable.clg_pattern_8_9, R.drawable.clg_pattern_8_10, R.drawable.clg_pattern_8_11,
                R.drawable.clg_pattern_8_12};
        groupedDrawableIds[8] = new int[]{R.drawable.clg_pattern_9_1, R.drawable.clg_pattern_9_2,
                R.drawable.clg_pattern_9_3, R.drawable.clg_pattern_9_4, R.drawable.clg_pattern_9_5,
                R.drawable.clg_pattern_9_6, R.drawable.clg_pattern_9_7, R.drawable.clg_pattern_9_8,
                R.drawable.clg_pattern_9_9, R.drawable.clg_pattern_9_10, R.drawable.clg_pattern_9_11,
                R.drawable.clg_pattern_9_12};
        groupedDrawableIds[9] = new int[]{R.drawable.clg_pattern_10_1, R.drawable.clg_pattern_10_2,
                R.drawable.clg_pattern_10_3, R.drawable.clg_pattern_10_4, R.drawable.clg_pattern_10_5,
                R.drawable.clg_pattern_10_6, R.drawable.clg_pattern_10_7, R.drawable.clg_pattern_10_8,
                R.drawable.clg_pattern_10_9, R.drawable.clg_pattern_10_10, R.drawable.clg_pattern_10_11,
                R.drawable.clg_pattern_10_12};
        groupedDrawableIds[10] = new int[]{R.drawable.clg_pattern_11_1, R.drawable.clg_pattern_11_2,
                R.drawable.clg_pattern_11_3, R.drawable.clg_pattern_11_4, R.drawable.clg_pattern_11_5,
                R.drawable.clg_pattern_11_6, R.drawable.clg_pattern_11_7, R.drawable.clg_pattern_11_8,
                R.drawable.clg_pattern_11_9, R.drawable.clg_pattern_11_10, R.drawable.clg_pattern_11_11,
                R.drawable.clg_pattern_11_12};
        groupedDrawableIds[11] = new int[]{R.drawable.clg_pattern_12_1, R.drawable.clg_pattern_12_2,
                R.drawable.clg_pattern_12_3, R.drawable.clg_pattern_12_4, R.drawable.clg_pattern_12_5,
                R.drawable.clg_pattern_12_6, R.drawable.clg_pattern_12_7, R.drawable.clg_pattern_12_8,
                R.drawable.clg_pattern_12_9, R.drawable.clg_pattern_12_10, R.drawable.clg_pattern_12_11,
                R.drawable.clg_pattern_12_12};
        // The public field points at the same array object as the private one, so a write through
        // drawableGroups changes groupedDrawableIds too.
        drawableGroups = groupedDrawableIds;
    }

    /**
     * Only 90, 180 and 270 set a rotation on the matrix, so any other non-zero value goes through
     * createBitmap with an identity matrix and comes back unrotated.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        if (rotation == 90) {
            matrix.postRotate(90);
        } else if (rotation == 180) {
            matrix.postRotate(180);
        } else if (rotation == 270) {
            matrix.postRotate(270);
        }
        // A rotation of 0 returns the very same object, and callers compare references to decide
        // whether the input must be recycled.
        return rotation == 0 ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns null if the file can't be opened, read or decoded; maxSize limits both width and
     * height through the sample size, and ableMutate only asks the decoder for a mutable bitmap.
     */
    public static Bitmap decodeBitmapFile(String filePath, int maxSize, boolean ableMutate) {
        Bitmap bitmap;
        Bitmap bitmap2;
        ExifInterface exif = null;
        try {
            File file = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight without allocating pixels; the
            // stream is used up by it, so it is closed and a new one is opened for the real
            // decode.
            options.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && ableMutate) {
                options2.inMutable = true;
            }
            options2.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);
            stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream, null, options2);
            stream.close();
            // A file that is not a decodable image yields null here, before EXIF is read.
            if (bitmap == null) {
                return null;
            }
            try {
                exif = new ExifInterface(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The EXIF orientation codes 6, 3 and 8 are turned into the 90, 180 and 270 degrees
            // that rotateBitmap acts on; any other code leaves the photo as it is.
            int orientation = exif.getAttributeInt("Orientation", 0);
            bitmap = rotateBitmap(bitmap, orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0);
            // Whatever ableMutate says, an immutable result is swapped for an ARGB_8888 mutable
            // copy, and the old bitmap is recycled only when the copy is a different object.
            if (!bitmap.isMutable()) {
                bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (bitmap2 != bitmap) {
                    bitmap.recycle();
                    bitmap = bitmap2;
                }
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Expects options already filled by a bounds-only decode; the factor doubles while half of
     * either side divided by it still exceeds the limit, so a decoded side can end up close to
     * twice the limit. For 4000x3000 with limits of 1000: halves are 2000 and 1500, factor 1 gives
     * 2000 > 1000 so it becomes 2, then 1000 and 750 stop the loop, returning 2 for a 2000x1500
     * decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight || halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Side length of a square cell when itemCount cells fill a square grid across canvasWidth,
     * e.g. 1080 with 9 items gives 1080 / 3 = 360; an itemCount of 0 divides by zero to infinity,
     * which the cast turns into Integer.MAX_VALUE.
     */
    private static int computeItemSize(int itemCount, float canvasWidth) {
        return (int) (((double) canvasWidth) / Math.sqrt((double) itemCount));
    }

    /**
     * Opens the image with the given id under the external images URI; the caller supplies the
     * rotation, as no EXIF is read here. Returns null when the descriptor can't be opened or the
     * decode fails, and unlike decodeBitmapFile it makes a mutable copy only when ableMutate is
     * true.
     */
    public static Bitmap decodeMediaStoreBitmap(Context context, long imageId, int rotation, int maxSize, boolean ableMutate) {
        Bitmap bitmap = null;
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(imageId));
        AssetFileDescriptor descriptor = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (descriptor == null) {
            return null;
        }
        // Bounds-only pass on the same descriptor that the full decode below reuses.
        BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && ableMutate) {
            options2.inMutable = true;
        }
        Bitmap scaledBitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options2);
        try {
            // The descriptor is closed whether or not the decode succeeded, before the null check.
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (scaledBitmap == null) {
            return null;
        }
        Bitmap rotatedBitmap = rotateBitmap(scaledBitmap, rotation);
        // The scaled bitmap is recycled only when rotateBitmap built a new one; with rotation 0
        // both names point at one object, which must stay alive.
        if (!(rotatedBitmap == null || scaledBitmap == rotatedBitmap)) {
            scaledBitmap.recycle();
        }
        if (!rotatedBitmap.isMutable() && ableMutate) {
            bitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (bitmap != rotatedBitmap) {
                rotatedBitmap.recycle();
                return bitmap;
            }
        }
        return rotatedBitmap;
    }

    /**
     * Returns a side length in the units of canvasWidth: the smaller of a memory-based size and
     * the grid cell size. Example: 48,000,000 bytes free, mThumb 4 and divisor 30 give
     * sqrt(48,000,000 / 120) = 632, while a 1080 canvas gives 1080 / 2 = 540, so 540 is returned.
     */
    public static int computeMaxThumbCount(Context context, int mThumb, float canvasWidth) {
        int imagePerMemorySize;
        float matrixSize = mThumb * (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB ? 160.0f : 30.0f);
        // When free memory is zero or negative the division gives zero or a negative number, the
        // square root gives 0 or NaN, and the cast gives 0, which sends control to the grid-size
        // fallback.
        int i = (int) Math.sqrt(getAvailableMemory() / ((double) matrixSize));
        if (i > 0) {
            imagePerMemorySize = i;
        } else {
            imagePerMemorySize = computeItemSize(mThumb, canvasWidth);
        }
        return Math.min(imagePerMemorySize, computeItemSize(mThumb, canvasWidth));
    }

    /**
     * Square root of free memory over the divisor, capped at maxWidth; if that root is not
     * positive, maxWidth is used on its own. Example: 30,000,000 bytes over 30 gives
     * sqrt(1,000,000) = 1000, and with maxWidth 720 the result is 720.
     */
    public static int computeMaxItemCount(Context mContext, float maxWidth) {
        int imagePerMemorySize;
        int itemSize = Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB ? 160 : 30;
        int i = (int) Math.sqrt(getAvailableMemory() / ((double) itemSize));
        if (i > 0) {
            imagePerMemorySize = (int) Math.min((double) i, (double) maxWidth);
        } else {
            imagePerMemorySize = (int) maxWidth;
        }
        return imagePerMemorySize;
    }

    /**
     * In bytes: maximum Java heap minus the part in use (total minus free), then minus the native
     * heap already allocated. With 256 MB max, 100 MB total, 40 MB free and 50 MB native, this
     * gives 256 - 60 - 50 = 146 MB; it goes negative when native use exceeds the heap headroom.
     */
    public static double getAvailableMemory() {
        return ((double) Runtime.getRuntime().maxMemory() - ((double) Runtime.getRuntime().totalMemory() - (double) Runtime.getRuntime().freeMemory())) - Double.valueOf((double) Debug.getNativeHeapAllocatedSize()).doubleValue();
    }

    /**
     * Angle in degrees of (x, y) around (cx, cy), measured from the +x direction turning toward +y
     * and folded into (-180, 180]. A point equal to the centre matches no branch and returns 0.
     * Example: x = cx + 10, y = cy - 10 takes the first branch, 270 + 45 = 315, and the fold
     * returns -45.
     */
    public static float computeAngle(float x, float y, float cx, float cy) {
        float angle = 0.0f;
        if (x >= cx && y < cy) {
            angle = (float) (270.0d + Math.toDegrees(Math.atan((double) (x - cx) / (double) (cy - y))));
        } else if (x > cx && y >= cy) {
            angle = (float) Math.toDegrees(Math.atan((double) (y - cy) / (double) (x - cx)));
        } else if (x <= cx && y > cy) {
            angle = (float) (90.0d + Math.toDegrees(Math.atan((double) (cx - x) / (double) (y - cy))));
        } else if (x < cx && y <= cy) {
            // In this branch only, the atan degrees are truncated to a whole number before 180 is
            // added, so the fraction of a degree is lost.
            angle = 180 + ((int) Math.toDegrees(Math.atan((double) (cy - y) / (double) (cx - x))));
        }
        if (angle < -180.0f) {
            angle += 360.0f;
        }
        // Every branch gives 0 up to 360, so values above 180 are shifted down by a full turn into
        // the negative half.
        if (angle > 180.0f) {
            return angle - 360.0f;
        }
        return angle;
    }
}
