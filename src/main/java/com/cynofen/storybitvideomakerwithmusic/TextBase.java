package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for a package-private kotlin.text facade part (the superclass of TextCompareKt).
 */
class TextBase {
}
