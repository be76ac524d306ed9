/*
 * Holds static folder locations and small file helpers shared by the video and collage code. init
 * fills every File field, and until it runs they are null, so deleteTempDir and any reader of the
 * fields need init to have run first. deleteFile empties a folder before removing it, and
 * getDuration formats lengths for display.
 */
package com.cynofen.storybitvideomakerwithmusic.videolib.libffmpeg;

import android.content.Context;
import android.os.Environment;

import com.cynofen.storybitvideomakerwithmusic.activities.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders and the file helpers of the video and collage screens. MyApplication sets the
 * folders through init when the app starts.
 */
public class FileUtils {
    /** Working files: the joined music, a trimmed song, the frame overlay. */
    public static File APP_DIRECTORY;
    /** The slideshow frames and ffmpeg's lists; emptied once a video is made. */
    public static File TEMP_DIRECTORY;
    /** The saved videos and collages. */
    public static File APP_DIRECTORY1;
    /** The selected frame overlay, drawn at the video's size. */
    public static File frameFile;
    /** The bundled songs that SelectImageActivity copies out of the app. */
    public static File DirDefaultAudio_catche;

    /**
     * The working folder is the one SelectImageActivity copies the songs under: the app's external
     * files folder, or "vedio" under the external storage root when storage is not mounted.
     */
    public static void init(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable, which is why the
        // next line checks it before use.
        File files = context.getExternalFilesDir("/");
        APP_DIRECTORY = "mounted".equals(Environment.getExternalStorageState()) && files != null && files.isDirectory()
                ? files : new File(Environment.getExternalStorageDirectory(), "vedio");
        TEMP_DIRECTORY = new File(APP_DIRECTORY, "temp");
        frameFile = new File(APP_DIRECTORY, "frame.png");
        DirDefaultAudio_catche = new File(APP_DIRECTORY, "defaultsong");
        // Saved output goes under DCIM, apart from the working folder, so clearing working files
        // never touches finished videos or collages.
        APP_DIRECTORY1 = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), MyApplication.appName);
        // Only the two top folders are created here; temp, defaultsong and frame.png are left for
        // the code that writes them.
        APP_DIRECTORY.mkdirs();
        APP_DIRECTORY1.mkdirs();
    }

    public static void deleteTempDir() {
        deleteFile(TEMP_DIRECTORY);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion; children go first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result covers only this file or folder; a child that fails to delete is ignored, and
        // then this delete returns false.
        return file.delete();
    }

    /** A length in milliseconds as "mm:ss". */
    public static String getDuration(long millis) {
        // Minutes are not wrapped at the hour: 125000 ms gives 125000/60000 = 2 and 125000/1000 %
        // 60 = 5, so "02:05", while 3600000 ms gives "60:00".
        return String.format(Locale.ENGLISH, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
