/*
 * Unchecked exception carrying only a message and cause, so callers need not declare it.
 */
package com.velreren.tv.client;

public class NotInitializedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

}
