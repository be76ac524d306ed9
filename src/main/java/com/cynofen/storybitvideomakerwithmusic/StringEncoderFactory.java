/*
 * Supplies a ValueEncoder for strings as a method reference, so each encode call runs
 * DateAwareEncoderRegistry.writeString with that string and writer.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the original lambda that DateAwareEncoderRegistry uses as its String value encoder.
 */
final class StringEncoderFactory {
    static ValueEncoder<String> create() {
        return DateAwareEncoderRegistry::writeString;
    }
}
