/*
 * Concrete subclass of PlatformImpl that adds nothing and inherits everything.
 */
package com.cynofen.storybitvideomakerwithmusic;

class DefaultPlatformImpl extends PlatformImpl {
}
