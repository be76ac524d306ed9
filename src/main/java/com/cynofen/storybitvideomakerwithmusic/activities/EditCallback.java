package com.cynofen.storybitvideomakerwithmusic.activities;

/**
 * Notified of filter, seek and zoom changes. MyApplication holds one instance through
 * setProgressListener.
 */
public interface EditCallback {
    void onFilterChanged(String str);

    void onSeekChanged(float f);

    void onZoomChanged(float f);
}
