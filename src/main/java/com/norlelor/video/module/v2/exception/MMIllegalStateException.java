/*
 * An unchecked exception that carries only a message and extends RuntimeException directly.
 */
package com.norlelor.video.module.v2.exception;

public class MMIllegalStateException extends RuntimeException {
    public MMIllegalStateException(String message) {
        super(message);
    }
}
