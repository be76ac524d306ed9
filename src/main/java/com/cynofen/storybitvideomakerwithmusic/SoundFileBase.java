/*
 * Gives package code a static string comparison that forwards to Kotlin's StringsKt.equals. It
 * ignores case when asked, and treats two nulls as equal.
 */
package com.cynofen.storybitvideomakerwithmusic;

import kotlin.text.StringsKt;

/**
 * Stands in for a package-private kotlin.text facade part (StringsKt__StringsJVMKt): it carries
 * StringsKt.equals(String, String, boolean).
 */
class SoundFileBase {
    static boolean equals(String str, String other, boolean ignoreCase) {
        return StringsKt.equals(str, other, ignoreCase);
    }
}
