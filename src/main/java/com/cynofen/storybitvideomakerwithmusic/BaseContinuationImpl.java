package com.cynofen.storybitvideomakerwithmusic;

import java.io.Serializable;

/**
 * One step in a chain: it runs invokeSuspend and passes the result on to its completion.
 */
public abstract class BaseContinuationImpl implements Continuation<Object>, Serializable {
    private final Continuation<Object> completion;

    public BaseContinuationImpl(Continuation<Object> continuation) {
        this.completion = continuation;
    }

    @Override
    public final void resumeWith(Object obj) {
        // walks up the completion chain iteratively instead of recursing
        BaseContinuationImpl current = this;
        while (true) {
            il.OooO00o(current);
            Continuation<Object> continuation = current.completion;
            ContinuationHelper.checkNotNull(continuation);
            try {
                Object outcome = current.invokeSuspend(obj);
                // Returning exactly this value ends the call without resuming anything further up
                // the chain.
                if (outcome == al.OooO0O0()) {
                    return;
                }
                kotlin.OooOOO0.OooO00o companion = kotlin.OooOOO0.OooO00o;
                obj = kotlin.OooOOO0.OooO00o(outcome);
            } catch (Throwable th) {
                kotlin.OooOOO0.OooO00o companion = kotlin.OooOOO0.OooO00o;
                obj = kotlin.OooOOO0.OooO00o(kotlin.OooOOO.OooO00o(th));
            }
            // Runs after this step's result is built and before it is passed on.
            current.releaseIntercepted();
            // The loop stops at the first completion that is not a BaseContinuationImpl and hands
            // it the result directly.
            if (!(continuation instanceof BaseContinuationImpl)) {
                continuation.resumeWith(obj);
                return;
            }
            current = (BaseContinuationImpl) continuation;
        }
    }

    protected abstract Object invokeSuspend(Object obj);

    protected void releaseIntercepted() {
    }

    public StackTraceElement getStackTraceElement() {
        return hl.OooO0Oo(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append("Continuation at ");
        Object stackTraceElement = getStackTraceElement();
        // Falls back to the class name when no stack trace element is available.
        if (stackTraceElement == null) {
            stackTraceElement = getClass().getName();
        }
        builder.append(stackTraceElement);
        return builder.toString();
    }
}
