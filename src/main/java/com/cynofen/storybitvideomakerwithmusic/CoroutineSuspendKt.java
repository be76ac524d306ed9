package com.cynofen.storybitvideomakerwithmusic;

class CoroutineSuspendKt extends CoroutineBase {
    /**
     * Every call returns the same CoroutineIntrinsics.COROUTINE_SUSPENDED constant.
     */
    public static Object coroutineSuspended() {
        return CoroutineIntrinsics.COROUTINE_SUSPENDED;
    }
}
