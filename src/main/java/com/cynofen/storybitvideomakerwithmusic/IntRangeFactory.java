package com.cynofen.storybitvideomakerwithmusic;

import kotlin.ranges.IntRange;

class IntRangeFactory extends RangesKt__RangesKt {
    /**
     * The upper bound is excluded: until(2, 5) gives IntRange(2, 4).
     */
    public static IntRange until(int i, int i2) {
        // Without this branch, i2 - 1 would overflow at Integer.MIN_VALUE.
        return i2 <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(i, i2 - 1);
    }
}
