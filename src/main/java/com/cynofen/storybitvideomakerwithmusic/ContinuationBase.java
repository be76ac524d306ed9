/*
 * Coroutine continuation base that keeps its own CoroutineContext and lazily wraps itself through
 * that context's ContinuationInterceptor. The wrapper is cached until releaseIntercepted hands it
 * back and replaces the cache with CompletedContinuation.INSTANCE.
 */
package com.cynofen.storybitvideomakerwithmusic;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContinuationBase extends BaseContinuationImpl {
    private final CoroutineContext context;
    private transient Continuation<Object> intercepted;

    public ContinuationBase(Continuation<Object> continuation) {
        // The one-argument form borrows the caller continuation's context, or null when there is
        // no caller, in which case getContext fails its checkNotNull.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    public ContinuationBase(Continuation<Object> continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this.context = coroutineContext;
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this.context;
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    /**
     * The interceptor is consulted at most once; if it is absent or returns null, the continuation
     * caches itself. After releaseIntercepted, this returns CompletedContinuation.INSTANCE rather
     * than intercepting again.
     */
    public final Continuation<Object> intercepted() {
        Continuation<Object> continuation = this.intercepted;
        if (continuation == null) {
            ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) getContext().get(ContinuationInterceptor.Key);
            if (continuationInterceptor == null || (continuation = continuationInterceptor.interceptContinuation(this)) == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }

    /**
     * Only a wrapper the interceptor produced is handed back; a null or self cache is skipped, so
     * the interceptor never sees a continuation it did not create.
     */
    @Override
    protected void releaseIntercepted() {
        Continuation<Object> continuation = this.intercepted;
        if (!(continuation == null || continuation == this)) {
            CoroutineContext.Element element = getContext().get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(element);
            ((ContinuationInterceptor) element).releaseInterceptedContinuation(continuation);
        }
        this.intercepted = CompletedContinuation.INSTANCE;
    }
}
