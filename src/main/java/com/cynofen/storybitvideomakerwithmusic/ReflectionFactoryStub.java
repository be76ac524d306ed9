/*
 * Package-private EmptySoundFile subclass that adds only an empty constructor.
 */
package com.cynofen.storybitvideomakerwithmusic;

class ReflectionFactoryStub extends EmptySoundFile {
    ReflectionFactoryStub() {
    }
}
