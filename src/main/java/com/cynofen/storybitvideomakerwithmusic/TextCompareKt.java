package com.cynofen.storybitvideomakerwithmusic;

public final class TextCompareKt extends TextBase {
    /**
     * All three arguments pass unchanged to SoundFileBase.equals.
     */
    public static boolean equalsIgnoreCase(String str, String str2, boolean z) {
        return SoundFileBase.equals(str, str2, z);
    }
}
