/*
 * Accepts the usual writer, encoder maps, fallback encoder and null-field flag but keeps none of
 * them. writeValue always throws EncodingException and close does nothing, so any encoding routed
 * through this class fails at its first value.
 */
package com.cynofen.storybitvideomakerwithmusic;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Stands in for firebase-encoders-json's JsonValueObjectEncoderContext, which is package-private
 * there. No JSON writer is included: writeValue always throws EncodingException.
 */
final class JsonObjectWriter {
    JsonObjectWriter(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
            boolean ignoreNullFields) {
    }

    void writeValue(Object obj, boolean inline) throws IOException {
        throw new EncodingException("JSON encoding is not available in this build");
    }

    void close() throws IOException {
    }
}
