/*
 * Callback for an editing job that reports failure, progress or success.
 */
package com.cynofen.storybitvideomakerwithmusic.VideoHandle;

public interface OnEditorListener {
    public void onFailure();

    public void onProgress(float progress);

    public void onSuccess();
}
