/*
 * Supplies an ObjectEncoder for any object as a method reference, so each encode call runs
 * DateAwareEncoderRegistry.failMissingEncoder with that object and writer.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the original lambda that DateAwareEncoderRegistry uses as its default fallback encoder.
 */
final class ObjectEncoderFactory {
    static ObjectEncoder<Object> create() {
        return DateAwareEncoderRegistry::failMissingEncoder;
    }
}
