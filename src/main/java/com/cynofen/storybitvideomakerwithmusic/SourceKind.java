/*
 * Three source kinds, each carrying a fixed lowercase string returned by getValue, such as "app"
 * for APP.
 */
package com.cynofen.storybitvideomakerwithmusic;

public enum SourceKind {

    UNKNOWN(""),

    APP("app"),

    DEVELOPER("developer");

    private final String value;

    SourceKind(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

}
