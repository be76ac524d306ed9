/*
 * Three named states for a suspension marker: suspended, undecided and resumed.
 */
package com.cynofen.storybitvideomakerwithmusic;

public enum CoroutineIntrinsics {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
