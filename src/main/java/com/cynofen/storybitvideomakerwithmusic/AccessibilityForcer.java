package com.cynofen.storybitvideomakerwithmusic;

import java.lang.reflect.AccessibleObject;

final class AccessibilityForcer extends ReflectionAccessor {
    /**
     * Disables Java language access checks on the given member, so reflection can reach non-public
     * ones.
     */
    @Override public void forceAccessible(AccessibleObject constructor) {
      constructor.setAccessible(true);
    }
  }
