package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for kotlin-stdlib's package-private facade part IntrinsicsKt__IntrinsicsJvmKt.
 */
class CoroutineBase {
}
