/*
 * Declares an empty package-private class whose only member is a no-argument constructor.
 */
package com.cynofen.storybitvideomakerwithmusic;

class EmptyHolder {
    EmptyHolder() {
    }
}
