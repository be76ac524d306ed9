/*
 * Narrows a long to an int by dropping the high 32 bits, so 4294967297L becomes 1.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the missing superclass of TimeConverter. The original behaviour of convertToInt
 * is unknown; this takes it as a plain narrowing conversion, as Kotlin's Long.toInt().
 */
class BaseTimeUtils {
    static int convertToInt(long value) {
        return (int) value;
    }
}
