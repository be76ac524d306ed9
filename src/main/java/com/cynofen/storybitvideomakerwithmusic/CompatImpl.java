package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the missing superclass of DefaultCompatImpl, whose role is unknown; it has no members.
 */
class CompatImpl {
}
