/*
 * Runtime-visible annotation for types and fields that names a Class through value, with a
 * nullSafe flag that defaults to true.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedBy {
    Class<?> value();

    boolean nullSafe() default true;
}
