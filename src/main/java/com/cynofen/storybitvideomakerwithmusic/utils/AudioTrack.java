/*
 * A plain holder of public fields set by its users; getPath only returns the path field.
 */
package com.cynofen.storybitvideomakerwithmusic.utils;

/**
 * A song: one of the device's or a bundled one, and the music chosen for the video.
 */
public class AudioTrack {
    public long id;
    public String title;
    public String displayName;
    public String path;
    /** The length in milliseconds. */
    public long durationMs;

    public String getPath() {
        return path;
    }
}
