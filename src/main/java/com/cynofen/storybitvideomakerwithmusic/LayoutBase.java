package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the missing superclass of DefaultCollageLayout, whose role is unknown; it has no members.
 */
class LayoutBase {
}
