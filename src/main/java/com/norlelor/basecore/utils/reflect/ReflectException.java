package com.norlelor.basecore.utils.reflect;

/**
 * Thrown by Reflect when a field cannot be read.
 */
public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
