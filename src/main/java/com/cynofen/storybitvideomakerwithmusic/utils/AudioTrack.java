package com.cynofen.storybitvideomakerwithmusic.utils;

/**
 * The music chosen for the video.
 */
public class AudioTrack {
}
