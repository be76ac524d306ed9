/*
 * Checked exception carrying a message and, when given, the exception that caused it.
 */
package com.cynofen.storybitvideomakerwithmusic;

public class AppException extends Exception {

    public AppException(String message, Exception e) {
        super(message, e);
    }

    public AppException(String message) {
        super(message);

    }


}
