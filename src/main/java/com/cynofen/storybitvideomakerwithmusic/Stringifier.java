/*
 * Declares encoding of any object either into a returned String or onto a Writer, where writing
 * may throw IOException.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;
import java.io.Writer;

/**
 * Stands in for firebase-encoders' DataEncoder.
 */
public interface Stringifier {
    String encodeToString(Object obj);

    void encode(Object obj, Writer writer) throws IOException;
}
