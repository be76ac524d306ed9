package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the missing type that ValueSource.getValue returns (probably okio.Sink, as in
 * OkHttp's CacheRequest.body()); it has no members.
 */
public interface Snapshot {
}
