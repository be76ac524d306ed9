/*
 * Stores and reads single boolean flags in private preference files chosen by name.
 */
package com.cynofen.storybitvideomakerwithmusic.view;

import android.content.Context;

/**
 * Booleans kept in a named private preferences file.
 */
public class SharedPrefsHelper {

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        // apply saves in the background, but a read made right after already sees the value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        // A key never written reads as false.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
