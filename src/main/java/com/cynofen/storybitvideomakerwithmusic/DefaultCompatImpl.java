/*
 * Concrete subclass of CompatImpl that adds nothing and inherits everything.
 */
package com.cynofen.storybitvideomakerwithmusic;

class DefaultCompatImpl extends CompatImpl {
}
