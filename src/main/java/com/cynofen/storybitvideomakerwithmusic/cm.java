package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for an obfuscated, package-private kotlin.ranges facade part (RangesKt__RangesKt,
 * guess), the superclass of IntRangeFactory.
 */
class cm {
}
