/*
 * Base for a continuation whose subclass runs one step in invokeSuspend. resumeWith passes a
 * result in, then hands the step's outcome, or a failure wrapping anything the step threw, to the
 * stored completion. toString names the continuation by the stack-trace element from debug
 * metadata, or by class name when there is none.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseContinuationImpl implements Continuation<Object>, Serializable {
    /**
     * Parent continuation that receives this one's outcome; resumeWith requires it to be non-null.
     */
    private final Continuation<Object> completion;

    public BaseContinuationImpl(Continuation<Object> continuation) {
        this.completion = continuation;
    }

    @Override
    public final void resumeWith(Object result) {
        // walks up the completion chain iteratively instead of recursing
        BaseContinuationImpl current = this;
        while (true) {
            kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineResumed(current);
            Continuation<Object> continuation = current.completion;
            Intrinsics.checkNotNull(continuation);
            try {
                Object outcome = current.invokeSuspend(result);
                // A suspended step stops the walk, so no parent is resumed yet.
                if (outcome == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
                result = outcome;
            } catch (Throwable e) {
                result = kotlin.ResultKt.createFailure(e);
            }
            current.releaseIntercepted();
            // A completion of another type is resumed directly and ends the loop; a
            // BaseContinuationImpl becomes the next step, with result as its input.
            if (!(continuation instanceof BaseContinuationImpl)) {
                continuation.resumeWith(result);
                return;
            }
            current = (BaseContinuationImpl) continuation;
        }
    }

    protected abstract Object invokeSuspend(Object result);

    protected void releaseIntercepted() {
    }

    public StackTraceElement getStackTraceElement() {
        return DebugMetadataKt.getStackTraceElement(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append("Continuation at ");
        Object stackTraceElement = getStackTraceElement();
        if (stackTraceElement == null) {
            stackTraceElement = getClass().getName();
        }
        builder.append(stackTraceElement);
        return builder.toString();
    }
}
