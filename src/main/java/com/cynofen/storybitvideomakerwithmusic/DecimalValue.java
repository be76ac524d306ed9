/*
 * Runtime-retained annotation for fields or types that carries a single double value, readable by
 * reflection.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface DecimalValue {
    double value();
}
