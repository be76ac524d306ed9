package com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg;

import com.cynofen.storybitvideomakerwithmusic.AdConfig;
import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;

import java.io.File;

/**
 * The app's folders and file helpers.
 */
public class FileUtils {
    /** Where the made videos and the saved collages go. */
    public static final File APP_DIRECTORY1 = AdConfig.downloadFolder;
    /** The bundled songs, as SelectImageActivity copies them ("defaultsong" in the app's files). */
    public static final File DirDefaultAudio_catche = new File(MyApplication.getInstance().getExternalFilesDir("/"), "defaultsong");
    /** The working folder: the trimmed song (temp.mp3) and the joined music. */
    public static final File APP_DIRECTORY = MyApplication.getInstance().getExternalFilesDir(MyApplication.appName);

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
