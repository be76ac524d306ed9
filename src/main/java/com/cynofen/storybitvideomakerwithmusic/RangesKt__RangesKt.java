package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for kotlin-stdlib's package-private facade part kotlin.ranges.RangesKt__RangesKt, which
 * cannot be extended from here; the superclass of IntRangeFactory.
 */
class RangesKt__RangesKt {
}
