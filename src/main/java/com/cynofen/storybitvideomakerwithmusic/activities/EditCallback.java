package com.cynofen.storybitvideomakerwithmusic.activities;

/**
 * Notified of the progress of the frames and of the video, and of the saved video's path.
 * MyApplication holds one instance through setProgressListener.
 */
public interface EditCallback {
    void onVideoSaved(String videoPath);

    void onVideoProgress(float percent);

    void onFramesProgress(float percent);
}
