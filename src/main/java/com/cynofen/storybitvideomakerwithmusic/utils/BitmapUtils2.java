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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Bitmap helpers: decode with power-of-two subsampling, rotate, force mutability, size grids from
 * free memory, and measure touch angles.
 */
public class BitmapUtils2 {

    public static final int[] frameDrawableIds = new int[]{2131165723, 2131165530, 2131165790, 2131165791, 2131165792, 2131165793,
            2131165794, 2131165797, 2131165808, 2131165819, 2131165830, 2131165841, 2131165852, 2131165863, 2131165874,
            2131165885, 2131165889, 2131165890, 2131165891, 2131165892, 2131165893, 2131165894, 2131165895, 2131165896,
            2131165897, 2131165898, 2131165899, 2131165900, 2131165901, 2131165902, 2131165903, 2131165904, 2131165905,
            2131165906, 2131165907, 2131165908, 2131165909, 2131165910, 2131165911, 2131165912, 2131165913, 2131165914,
            2131165915, 2131165916, 2131165917, 2131165918, 2131165919, 2131165920, 2131165921, 2131165922, 2131165923,
            2131165924, 2131165925, 2131165926, 2131165927, 2131165928, 2131165929, 2131165930, 2131165931
    };

    public static final int[] stickerDrawableIds = new int[]{2131165723, 2131165530, 2131165939, 2131165940, 2131165937, 2131165938,
            2131165941, 2131165942, 2131165943, 2131165936, 2131165932, 2131165933, 2131165934, 2131165935};

    /**
     * Rows 5 and 6 hold 11 ids and the others hold 12, so index each row by its own length.
     */
    private static final int[][] groupedDrawableIds = new int[12][];
    public static final int[][] drawableGroups;

    static {
        groupedDrawableIds[0] = new int[]{2131165825, 2131165826, 2131165827, 2131165828, 2131165829, 2131165831, 2131165832,
                2131165833, 2131165834, 2131165835, 2131165836, 2131165837};
        groupedDrawableIds[1] = new int[]{2131165838, 2131165839, 2131165840, 2131165842, 2131165843, 2131165844, 2131165845,
                2131165846, 2131165847, 2131165848, 2131165849, 2131165850};
        groupedDrawableIds[2] = new int[]{2131165799, 2131165800, 2131165801, 2131165802, 2131165803, 2131165804, 2131165805,
                2131165806, 2131165807, 2131165809, 2131165810, 2131165811};
        groupedDrawableIds[3] = new int[]{2131165812, 2131165813, 2131165814, 2131165815, 2131165816, 2131165817, 2131165818,
                2131165820, 2131165821, 2131165822, 2131165823, 2131165824};
        groupedDrawableIds[4] = new int[]{2131165851, 2131165853, 2131165854, 2131165855, 2131165856, 2131165857, 2131165858,
                2131165859, 2131165860, 2131165861, 2131165862, 2131165864};
        groupedDrawableIds[5] = new int[]{2131165865, 2131165866, 2131165867, 2131165868, 2131165869, 2131165870, 2131165871,
                2131165872, 2131165873, 2131165875, 2131165876};
        groupedDrawableIds[6] = new int[]{2131165877, 2131165878, 2131165879, 2131165880, 2131165881, 2131165882, 2131165883,
                2131165884, 2131165886, 2131165887, 2131165888};
        groupedDrawableIds[7] = new int[]{2131165923, 2131165924, 2131165925, 2131165926, 2131165927, 2131165928, 2131165929,
                2131165930, 2131165931, 2131165795, 2131165796, 2131165798};
        groupedDrawableIds[8] = new int[]{2131165790, 2131165791, 2131165792, 2131165793, 2131165794, 2131165797, 2131165808,
                2131165819, 2131165830, 2131165841, 2131165852, 2131165863};
        groupedDrawableIds[9] = new int[]{2131165874, 2131165885, 2131165889, 2131165890, 2131165891, 2131165892, 2131165893,
                2131165894, 2131165895, 2131165896, 2131165897, 2131165898};
        groupedDrawableIds[10] = new int[]{2131165899, 2131165900, 2131165901, 2131165902, 2131165903, 2131165904, 2131165905,
                2131165906, 2131165907, 2131165908, 2131165909, 2131165910};
        groupedDrawableIds[11] = new int[]{2131165911, 2131165912, 2131165913, 2131165914, 2131165915, 2131165916, 2131165917,
                2131165918, 2131165919, 2131165920, 2131165921, 2131165922};
        // This publishes the same array object, so a row written through either name is seen
        // through both.
        drawableGroups = groupedDrawableIds;
    }

    /**
     * Only 90, 180 and 270 set a rotation. Any other nonzero value still goes through createBitmap
     * with an identity matrix, and 0 returns the input unchanged.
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
        return rotation == 0 ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap decodeBitmapFile(String filePath, int maxSize, boolean ableMutate) {
        Bitmap bitmap;
        Bitmap bitmap2;
        ExifInterface exif = null;
        try {
            File file = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass reads only the dimensions, allocating no pixels, so the sample size can be
            // chosen before the real decode.
            options.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // inMutable exists only from API 11, so older devices fall through to the copy below.
            if (Build.VERSION.SDK_INT >= 11 && ableMutate) {
                options2.inMutable = true;
            }
            options2.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);
            stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream, null, options2);
            stream.close();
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
            // This copies even when ableMutate is false. The source is recycled only when copy
            // returned a new object, so the caller owns a single bitmap.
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
     * Returns a power of two that keeps half of each side at or under the request. For example,
     * 4000x3000 with 1024 gives 2, which decodes to 2000x1500, so a decoded side can reach about
     * twice the request.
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

    private static int computeItemSize(int itemCount, float canvasWidth) {
        // For example, a width of 1080 with 9 items gives 360. A count of 0 divides by zero and
        // casts Infinity to Integer.MAX_VALUE.
        return (int) (((double) canvasWidth) / Math.sqrt((double) itemCount));
    }

    public static Bitmap decodeMediaStoreBitmap(Context context, long imageId, int rotation, int maxSize, boolean ableMutate) {
        Bitmap bitmap = null;
        // The rotation comes from the caller, not from EXIF.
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
        BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);
        if (Build.VERSION.SDK_INT >= 11 && ableMutate) {
            options2.inMutable = true;
        }
        Bitmap scaledBitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options2);
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (scaledBitmap == null) {
            return null;
        }
        Bitmap rotatedBitmap = rotateBitmap(scaledBitmap, rotation);
        // The scaled bitmap is recycled only when rotation produced a separate object, never the
        // one being returned.
        if (!(rotatedBitmap == null || scaledBitmap == rotatedBitmap)) {
            scaledBitmap.recycle();
        }
        // Unlike decodeBitmapFile, this copies only when the caller asked for a mutable result.
        if (!rotatedBitmap.isMutable() && ableMutate) {
            bitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (bitmap != rotatedBitmap) {
                rotatedBitmap.recycle();
                return bitmap;
            }
        }
        return rotatedBitmap;
    }

    public static int computeMaxThumbCount(Context context, int mThumb, float canvasWidth) {
        int imagePerMemorySize;
        float matrixSize = mThumb * (Build.VERSION.SDK_INT <= 11 ? 160.0f : 30.0f);
        // For example, with 62,914,560 bytes free and mThumb 10, this is sqrt(209,715.2), or 457.
        // The width term 1080/sqrt(10) gives 341, which wins.
        int i = (int) Math.sqrt(getAvailableMemory() / ((double) matrixSize));
        // Negative free memory makes sqrt NaN, and its int cast is 0, which selects the
        // width-based fallback.
        if (i > 0) {
            imagePerMemorySize = i;
        } else {
            imagePerMemorySize = computeItemSize(mThumb, canvasWidth);
        }
        return Math.min(imagePerMemorySize, computeItemSize(mThumb, canvasWidth));
    }

    public static int computeMaxItemCount(Context mContext, float maxWidth) {
        int imagePerMemorySize;
        int itemSize = Build.VERSION.SDK_INT <= 11 ? 160 : 30;
        // The result is capped at maxWidth, and a non-positive root falls back to maxWidth itself.
        int i = (int) Math.sqrt(getAvailableMemory() / ((double) itemSize));
        if (i > 0) {
            imagePerMemorySize = (int) Math.min((double) i, (double) maxWidth);
        } else {
            imagePerMemorySize = (int) maxWidth;
        }
        return imagePerMemorySize;
    }

    public static double getAvailableMemory() {
        // This is max heap minus used Java heap minus native heap, and it can be negative.
        return ((double) Runtime.getRuntime().maxMemory() - ((double) Runtime.getRuntime().totalMemory() - (double) Runtime.getRuntime().freeMemory())) - Double.valueOf((double) Debug.getNativeHeapAllocatedSize()).doubleValue();
    }

    /**
     * Returns degrees clockwise from +x with y pointing down, in (-180, 180]. A point on the
     * centre gives 0.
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
            // The int cast truncates this quadrant to whole degrees.
            angle = 180 + ((int) Math.toDegrees(Math.atan((double) (cy - y) / (double) (cx - x))));
        }
        if (angle < -180.0f) {
            angle += 360.0f;
        }
        if (angle > 180.0f) {
            return angle - 360.0f;
        }
        return angle;
    }
}
