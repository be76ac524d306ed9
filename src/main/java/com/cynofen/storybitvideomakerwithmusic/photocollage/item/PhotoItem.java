/*
 * Holds one photo's path, display name, selection flag, media id and orientation; getBitmap passes
 * the id and orientation, with the stored activity, to ThumbnailLoader.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage.item;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cynofen.storybitvideomakerwithmusic.photocollage.utility.ThumbnailLoader;

/**
 * One gallery photo. Keeps the activity so a thumbnail can be loaded on demand from imageId and
 * orientation.
 */
public class PhotoItem {
    Activity activity;
    private String path;
    public int position = 0;
    private boolean selected;
    public int orientation;
    public long imageId;
    public String name;

    /**
     * position is not set here and starts at 0.
     */
    public PhotoItem(Activity activity, String path, String name, boolean selected, long imageId, int orientation) {
        this.path = path;
        this.selected = selected;
        this.name = name;
        this.activity = activity;
        this.imageId = imageId;
        this.orientation = orientation;
    }

    public String getPath() {
        return this.path;
    }

    public Bitmap getBitmap() {
        // Nothing is cached in this object, so each call goes to ThumbnailLoader again.
        return ThumbnailLoader.getThumbnail(this.activity, this.imageId, this.orientation);
    }
}
