/*
 * Package-private subclass of DefaultCollageLayout that adds no members.
 */
package com.cynofen.storybitvideomakerwithmusic;

class FallbackEntry extends DefaultCollageLayout {
}
