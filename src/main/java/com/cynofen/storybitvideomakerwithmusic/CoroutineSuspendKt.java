package com.cynofen.storybitvideomakerwithmusic;

class CoroutineSuspendKt extends CoroutineBase {
    /**
     * Every call returns the same SuspendState.COROUTINE_SUSPENDED constant.
     */
    public static Object coroutineSuspended() {
        return SuspendState.COROUTINE_SUSPENDED;
    }
}
