/*
 * Returns the Kotlin runtime's current version string, or null when that class cannot be loaded at
 * runtime.
 */
package com.cynofen.storybitvideomakerwithmusic;

import kotlin.KotlinVersion;

public final class KotlinVersionHelper {

    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
