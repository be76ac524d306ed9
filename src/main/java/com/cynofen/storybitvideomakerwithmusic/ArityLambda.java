/*
 * Base for Kotlin function objects: the arity is fixed once in the constructor, and toString uses
 * Kotlin's lambda renderer, passing the text through a null check before returning it.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.Serializable;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

public abstract class ArityLambda<R> implements FunctionBase<R>, Serializable {
    private final int arity;

    public ArityLambda(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return this.arity;
    }

    public String toString() {
        String rendered = Reflection.renderLambdaToString(this);
        NullChecks.checkExpressionNotNull(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }
}
