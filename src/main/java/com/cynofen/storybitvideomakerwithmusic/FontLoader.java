/*
 * Resolves a family name to a Typeface of normal style through Typeface.create. Every call does a
 * fresh lookup and nothing is cached.
 */
package com.cynofen.storybitvideomakerwithmusic;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces by the name of a system font family ("sans-serif", "serif", "monospace", ...).
 */
public class FontLoader {

    /**
     * An unknown family gives the default typeface.
     */
    public static Typeface getTypeface(Context context, String name) {
        // Typeface.NORMAL asks for the regular style, so no bold or italic is applied.
        return Typeface.create(name, Typeface.NORMAL);
    }
}
