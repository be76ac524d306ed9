package com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg;

import com.cynofen.storybitvideomakerwithmusic.AdConfig;

import java.io.File;

/**
 * The app's folders.
 */
public class FileUtils {
    /** Where the made videos and the saved collages go. */
    public static final File APP_DIRECTORY1 = AdConfig.downloadFolder;
}
