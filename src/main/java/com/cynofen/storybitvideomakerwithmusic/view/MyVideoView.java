/*
 * Extends VideoView so that start and pause also call one registered listener, after the playback
 * call itself has run. Setting a listener replaces the previous one, and with null nothing is
 * told.
 */
package com.cynofen.storybitvideomakerwithmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when start or pause is called.
 */
public class MyVideoView extends VideoView {
    private OnPlayPauseListener listener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    /**
     * Both callbacks fire on every call of start or pause, even if playback was already in that
     * state.
     */
    public interface OnPlayPauseListener {
        void onVideoPause();

        void onVideoPlay();
    }
}
