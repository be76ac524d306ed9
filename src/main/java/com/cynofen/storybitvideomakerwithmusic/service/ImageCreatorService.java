/*
 * Runs on the IntentService's worker thread. It resets the completion flag and the shared path
 * list, renders each selected photo once, and adds FRAMES_PER_PHOTO paths per photo: the still
 * repeated, then the transition frames into the next photo. After each photo it reports progress
 * to the app's EditCallback, if one is set. It raises isImageComplate only when every path is
 * listed.
 */
package com.cynofen.storybitvideomakerwithmusic.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cynofen.storybitvideomakerwithmusic.activities.EditCallback;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;
import com.cynofen.storybitvideomakerwithmusic.utils.BitmapUtils;
import com.cynofen.storybitvideomakerwithmusic.utils.ImageItem;
import com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Draws the slideshow frames of the selected photos, in order, into TEMP_DIRECTORY and lists them
 * in MyApplication.scannedPaths, where CreateVideoService reads them once isImageComplate is set.
 */
public class ImageCreatorService extends IntentService {

    /** Read by CreateVideoService on another thread while it waits, hence volatile. */
    public static volatile boolean isImageComplate = false;

    /** CreateVideoService reads the list at 30 / secondsPerPhoto frames a second: 30 make one photo. */
    private static final int FRAMES_PER_PHOTO = 30;
    /** The last frames of a photo are the transition into the next one. */
    private static final int TRANSITION_FRAMES = 10;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Lowered before the list is cleared, so a waiting reader does not take a list that is
        // being rebuilt.
        isImageComplate = false;
        MyApplication application = MyApplication.getInstance();
        application.clearScannedPaths();
        FileUtils.TEMP_DIRECTORY.mkdirs();
        ArrayList<ImageItem> items = application.getSelectedItems();
        // At least one selected item is required; get(0) fails on an empty list.
        Bitmap current = drawPhoto(items.get(0).path);
        for (int i = 0; i < items.size(); i++) {
            // Each photo is drawn once: as next here, then reused as current in the following
            // pass.
            Bitmap next = i + 1 < items.size() ? drawPhoto(items.get(i + 1).path) : null;
            // The still is written once, and its one path is repeated in the list.
            String still = save(current, i, 0);
            for (int f = 0; f < FRAMES_PER_PHOTO; f++) {
                // Example with 30 and 10: step = f - 19, so frames 0 to 19 repeat the still and
                // frames 20 to 29 get steps 1 to 10, drawn at done 1/11 up to 10/11; the last
                // photo has no next and is all still.
                int step = f - (FRAMES_PER_PHOTO - TRANSITION_FRAMES) + 1;
                if (next == null || step <= 0) {
                    application.scannedPaths.add(still);
                } else {
                    application.scannedPaths.add(save(drawTransition(current, next, step / (TRANSITION_FRAMES + 1f)), i, step));
                }
            }
            EditCallback editCallback = application.getEditCallback();
            if (editCallback != null) {
                // With four photos this reports 25, 50, 75 and 100.
                editCallback.onFramesProgress(100f * (i + 1) / items.size());
            }
            current = next;
        }
        isImageComplate = true;
    }

    /**
     * A photo at the video's size (720x480), whole, over a blurred cover-cropped copy of itself;
     * black where the file does not decode as an image (select all takes every file of an album).
     */
    private static Bitmap drawPhoto(String path) {
        Bitmap photo = BitmapUtils.loadRotatedBitmap(path);
        if (photo == null) {
            return Bitmap.createBitmap(MyApplication.outputHeight, MyApplication.outputWidth, Bitmap.Config.ARGB_8888);
        }
        return BitmapUtils.drawCenteredOnBlur(photo,
                BitmapUtils.centerCrop(photo, MyApplication.outputHeight, MyApplication.outputWidth),
                MyApplication.outputHeight, MyApplication.outputWidth);
    }

    /**
     * The Shine theme (app.theme; the only one): the next photo fades in under a flash of white
     * light that is brightest halfway.
     */
    private static Bitmap drawTransition(Bitmap from, Bitmap to, float done) {
        Bitmap frame = from.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        paint.setAlpha((int) (255 * done));
        canvas.drawBitmap(to, 0, 0, paint);
        // Example: at done 0.5 the white layer has alpha 160, and toward either end it falls to 0
        // while the next photo's alpha rises linearly.
        canvas.drawColor(Color.argb((int) (160 * Math.sin(Math.PI * done)), 255, 255, 255));
        return frame;
    }

    private static String save(Bitmap frame, int photo, int step) {
        // Step 0 is the still, so names never collide within a run; a later run writes over the
        // same names.
        File file = new File(FileUtils.TEMP_DIRECTORY, String.format(Locale.ENGLISH, "frame_%03d_%02d.jpg", photo, step));
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
