package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the missing superclass of DefaultPlatformImpl, whose role is unknown; it has no members.
 */
class PlatformImpl {
}
