/*
 * Keeps one sound file and redraws when it changes. onDraw fits every frame of the file into the
 * view's width and draws one grey vertical line per column. The three converters map time to frame
 * positions and back, and they need a sound file set because they read its sample rate and frame
 * size.
 */
package com.cynofen.storybitvideomakerwithmusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cynofen.storybitvideomakerwithmusic.AudioFile;

/**
 * Draws a sound file's peak levels across its width. Positions along the sound are counted in
 * pixels of one frame each, so a pixel position is also a frame index of the sound file.
 */
public class WaveformView extends View {
    private final Paint paint = new Paint();
    private AudioFile soundFile;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setSoundFile(AudioFile soundFile) {
        this.soundFile = soundFile;
        invalidate();
    }

    public int millisToPixels(int millis) {
        // Milliseconds become seconds and are then rounded like any other time: 1500 becomes 1.5
        // s.
        return secondsToPixels(millis / 1000.0);
    }

    public double pixelsToSeconds(int pixels) {
        return (double) pixels * soundFile.getSamplesPerFrame() / soundFile.getSampleRate();
    }

    public int secondsToPixels(double seconds) {
        // Adding 0.5 before the cast rounds to the nearest frame: 2 s at 44100 Hz with 1024
        // samples per frame is 88200/1024 = 86.13, giving 86.
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null || soundFile.getFrameCount() == 0) {
            return;
        }
        int[] peaks = soundFile.getPeakLevels();
        int middle = getHeight() / 2;
        // Each column shows the frame under it when the whole sound is fitted to the width.
        for (int x = 0; x < getWidth(); x++) {
            // The product is taken in long so that wide views of long files cannot overflow int,
            // and x below the width keeps the index below the frame count.
            int peak = peaks[(int) ((long) x * soundFile.getFrameCount() / getWidth())];
            // A peak of 128 fills half the height: with a height of 200, middle is 100 and a peak
            // of 64 draws 50 pixels above and below the centre.
            int half = peak * middle / 128;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
