/*
 * isAvailable reads the bucket map from the application object on every call, so the answer
 * follows whatever MyApplication holds at that moment; a null map means false.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

import android.content.Context;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;

/**
 * Tells whether the device's photos are already scanned into the application's buckets, so a
 * new scan is not needed.
 */
public class StorageChecker {
    private final Context context;

    public StorageChecker(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        // The cast holds only while the manifest's application class is MyApplication.
        return ((MyApplication) context.getApplicationContext()).getBucketMap() != null;
    }
}
