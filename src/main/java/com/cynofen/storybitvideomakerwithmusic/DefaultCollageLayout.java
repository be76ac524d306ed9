/*
 * Declares a package-private LayoutBase subclass that adds no members.
 */
package com.cynofen.storybitvideomakerwithmusic;

class DefaultCollageLayout extends LayoutBase {

}
