/*
 * Package-private subclass of BaseGroup that adds no members.
 */
package com.cynofen.storybitvideomakerwithmusic;

class FallbackGroup extends BaseGroup {
}
