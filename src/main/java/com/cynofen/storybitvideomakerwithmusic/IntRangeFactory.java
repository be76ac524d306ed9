package com.cynofen.storybitvideomakerwithmusic;

import kotlin.ranges.IntRange;

class IntRangeFactory extends RangesKt__RangesKt {
    /**
     * The upper bound is excluded: until(2, 5) gives IntRange(2, 4).
     */
    public static IntRange until(int start, int end) {
        // Without this branch, end - 1 would overflow at Integer.MIN_VALUE.
        return end <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(start, end - 1);
    }
}
