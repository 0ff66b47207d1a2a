/*
 * An unchecked exception that carries only a message.
 */
package com.norlelor.video.module.v2.exception;

public class MMEmptyImplException extends RuntimeException {
    public MMEmptyImplException(String message) {
        super(message);
    }
}
