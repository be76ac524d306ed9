package com.cynofen.storybitvideomakerwithmusic;

import com.google.gson.JsonIOException;
import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

/**
 * Use sun.misc.Unsafe to set the 'accessible' flag of the object. If we are successful at getting sun.misc.Unsafe
 * this class will be able to circumvent the limitations of using ReflectionAccessor when Security Managers are used.
 */
final class UnsafeReflectionAccessor extends ReflectionAccessor {
    private static Class THE_CLASS;
    /**
     * Sun.misc.Unsafe instance, or null if sun.misc.Unsafe is not supported.
     */
    private final Object unsafeInstance = getUnsafeInstance();

    /**
     * The Field object for AccessibleObject.override.
     * The override field is used to allow reflective objects (Field, Method, Constructor)
     * to override normal Java language access checks.
     */
    private final Field overrideField = getOverrideField();


    private static Field getOverrideField() {
        try {
            return AccessibleObject.class.getDeclaredField("override");
        } catch (NoSuchFieldException e) {
            // ignore
        }
        return null;
    }

    private static Object getUnsafeInstance() {
        Object unsafe = null;
        try {
            // THE_CLASS is assigned here as a side effect, so it is non-null whenever
            // unsafeInstance is non-null.
            THE_CLASS = Class.forName("sun.misc.Unsafe");
            Field unsafeField = THE_CLASS.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            unsafe = unsafeField.get(null);
        } catch (Exception e) {
            // Unsafe not available; null is returned
        }

        return unsafe;
    }

    @Override
    public void makeAccessible(AccessibleObject ao) {
        if (!setAccessibleViaUnsafe(ao)) {
            try {
                ao.setAccessible(true);
            } catch (SecurityException e) {
                throw new JsonIOException("Gson couldn't modify fields for "
                        + ao
                        + "\nand sun.misc.Unsafe not found.\nEither write a custom type adapter,"
                        + " or make fields accessible, or include sun.misc.Unsafe.", e);
            }
        }
    }

    /**
     * sets the 'accessible' flag for the provided object through sun.misc.Unsafe.
     *
     * @param o the object that should be made available
     * @return true if the method was successful
     */
    boolean setAccessibleViaUnsafe(AccessibleObject o) {
        // Both lookups are done once per instance; if either failed, no reflective Unsafe call is
        // attempted.
        if (unsafeInstance != null && overrideField != null) {
            try {
                // Unsafe methods are looked up by name at run time, so nothing here links against
                // sun.misc.Unsafe at compile time. The offset comes back boxed as a Long.
                long offset = (Long) THE_CLASS.getMethod("objectFieldOffset", Field.class).invoke(unsafeInstance, overrideField);
                THE_CLASS.getMethod("putBoolean", Object.class, long.class, boolean.class).invoke(unsafeInstance, o, offset, true);

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
