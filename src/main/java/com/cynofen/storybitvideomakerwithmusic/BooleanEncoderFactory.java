/*
 * Supplies the Boolean value encoder as a method reference to
 * DateAwareEncoderRegistry.writeBoolean.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for the original lambda that DateAwareEncoderRegistry uses as its Boolean value encoder.
 */
final class BooleanEncoderFactory {
    static ValueEncoder<Boolean> create() {
        return DateAwareEncoderRegistry::writeBoolean;
    }
}
