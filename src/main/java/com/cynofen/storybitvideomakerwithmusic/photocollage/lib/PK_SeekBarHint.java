/*
 * Seek bar that remembers the last drawable passed to setThumb and returns it from
 * getSeekBarThumb.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class PK_SeekBarHint extends AppCompatSeekBar {
    /**
     * Has no initializer, so a thumb set while the superclass constructor runs is not cleared
     * afterwards.
     */
    Drawable sbThumb;

    public PK_SeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getSeekBarThumb() {
        return this.sbThumb;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.sbThumb = thumb;
    }
}
