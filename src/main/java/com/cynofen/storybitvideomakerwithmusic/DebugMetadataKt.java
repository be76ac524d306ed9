/*
 * Always returns null whatever continuation is passed, so callers get no source location and have
 * to handle null.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for kotlin-stdlib's DebugMetadataKt.getStackTraceElement, which accepts only the
 * stdlib's own BaseContinuationImpl. No debug metadata is read here, so the result is always null
 * and BaseContinuationImpl.toString falls back to the class name.
 */
final class DebugMetadataKt {
    static StackTraceElement getStackTraceElement(BaseContinuationImpl continuation) {
        return null;
    }
}
