/*
 * Callback that reports either a failure or a string result together with its SourceKind.
 */
package com.cynofen.storybitvideomakerwithmusic;

public interface ResultCallback {
    void onError(
            Throwable throwable
    );

    void onSuccess(
            String str,
            SourceKind sourceKind
    );
}
