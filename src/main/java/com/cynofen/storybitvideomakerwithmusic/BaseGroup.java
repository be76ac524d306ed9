package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the missing superclass of FallbackGroup, whose role is unknown; it has no members.
 */
class BaseGroup {
}
