package com.norlelor.video.lib.share.utils;

/**
 * Thrown by Reflect when a class, constructor or method cannot be reached.
 */
public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
