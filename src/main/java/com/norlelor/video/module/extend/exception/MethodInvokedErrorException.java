package com.norlelor.video.module.extend.exception;

import android.annotation.TargetApi;

/**
 * The method invocation failed exception.
 */
public class MethodInvokedErrorException extends RuntimeException {

    /**
     * Constructs a new {@code MethodInvokedErrorException} that includes the
     * current stack trace.
     */
    public MethodInvokedErrorException() {
    }

    /**
     * Constructs a new {@code MethodInvokedErrorException} with the current stack trace
     * and the specified detail message.
     *
     * @param message
     *        the detail message for this exception.
     */
    public MethodInvokedErrorException(String message) {
        // The message is kept by RuntimeException and is what a caller sees through getMessage().
        super(message);
    }

    /**
     * Constructs a new {@code MethodInvokedErrorException} with the current stack trace,
     * the specified detail message and the specified cause
     *
     * @param message
     *        the detail message for this exception.
     * @param cause
     *        the cause of this exception, may be {@code null}.
     */
    public MethodInvokedErrorException(String message, Throwable cause) {
        // The cause is chained so the underlying reflection or IPC failure stays visible in the
        // stack trace.
        super(message, cause);
    }

    /**
     * Constructs a new {@code MethodInvokedErrorException} with the current stack trace,
     * the specified detail cause.
     *
     * @param cause
     *        the cause of this exception, may be {@code null}.
     */
    public MethodInvokedErrorException(Throwable cause) {
        // With only a cause, the detail message becomes the cause's toString(), or null when the
        // cause is null.
        super(cause);
    }

    /**
     * Constructs a new {@code MethodInvokedErrorException} with the current stack trace,
     * the specified detail message, cause, suppression enabled or disabled, and
     * writableStackTrace enabled or disabled.
     *
     * @param message
     *            the detail message for this {@code MethodInvokedErrorException}.
     * @param cause
     *            the cause of this {@code MethodInvokedErrorException}, may be {@code null}
     * @param enableSuppression
     *            whether or not suppression is enabled or disabled
     * @param writableStackTrace
     *            whether or not the stack trace should be writable
     */
    @TargetApi(24)
    public MethodInvokedErrorException(String message, Throwable cause,
                                       boolean enableSuppression, boolean writableStackTrace) {
        // This four-argument RuntimeException constructor exists only from API 24, so calling it
        // on older platforms fails at runtime.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
