/*
 * Wraps a GestureDetector built with the given listener, so a view only passes its MotionEvents to
 * handleEvent and receives taps and other gestures through the listener.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touch events to a GestureDetector, which reports taps to the listener.
 */
public class TouchGestureHelper {
    private final GestureDetector detector;

    public TouchGestureHelper(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean handleEvent(MotionEvent event) {
        // Returns the detector's answer on whether the event was consumed.
        return detector.onTouchEvent(event);
    }
}
