/*
 * Gives Gson a reflection accessor that opens any field, method or constructor it receives through
 * setAccessible(true).
 */
package com.cynofen.storybitvideomakerwithmusic;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

final class AccessibilityForcer extends ReflectionAccessor {
    @Override public void makeAccessible(AccessibleObject member) {
      member.setAccessible(true);
    }
  }
