/*
 * Static string equality check that passes all three arguments unchanged to SoundFileBase.equals.
 */
package com.cynofen.storybitvideomakerwithmusic;

public final class TextCompareKt extends TextBase {
    public static boolean equals(String str, String other, boolean ignoreCase) {
        return SoundFileBase.equals(str, other, ignoreCase);
    }
}
