/*
 * A SoundFileBase subtype that adds no members of its own.
 */
package com.cynofen.storybitvideomakerwithmusic;

class EmptySoundFile extends SoundFileBase {
}
