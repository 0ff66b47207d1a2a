/*
 * Unchecked base exception built from a message or wrapping a cause; MMLargeParcelDataException
 * extends it.
 */
package com.norlelor.video.module.v2.exception;

public class MMRuntimeException extends RuntimeException {
    public MMRuntimeException(String message) {
        super(message);
    }
    public MMRuntimeException(Throwable cause) {
        super(cause);
    }
}
