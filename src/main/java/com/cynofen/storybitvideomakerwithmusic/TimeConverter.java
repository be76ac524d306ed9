/*
 * A final class whose convertToInt passes its long straight to BaseTimeUtils.convertToInt.
 */
package com.cynofen.storybitvideomakerwithmusic;

public final class TimeConverter extends BaseTimeUtils {
    public static int convertToInt(long value) {
        return BaseTimeUtils.convertToInt(value);
    }
}
