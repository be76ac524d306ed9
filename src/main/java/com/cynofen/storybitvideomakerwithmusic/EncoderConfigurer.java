/*
 * A callback that receives a Configurable and registers its encoders on it.
 */
package com.cynofen.storybitvideomakerwithmusic;

/**
 * Stands in for firebase-encoders' Configurator.
 */
public interface EncoderConfigurer {
    void configure(Configurable<?> config);
}
