/*
 * A checked exception, built either from a message or around a cause.
 */
package com.norlelor.video.module.v2.exception;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }

    public MMException(Throwable cause) {
        super(cause);
    }
}
