/*
 * Attaches a numeric error code to the exception message so callers can branch on getCode. The
 * constructors that take a code put the number before the message: code 101 with "timeout" gives
 * "101 timeout". The constructors that take only a message or a cause leave the code at 0.
 */
package com.norlelor.imageprovider.exception;

/**
 * 异常信息
 *
 * export code range: 100 ~ 1xx
 */
public class ImageProviderException extends Exception{

    public static final int CODE_CANCELED = 100;

    public static final int CODE_HTTP_ERROR = 101;

    public static final int CODE_DECODE_ERROR = 102;

    public static final int CODE_PARAM_INVALID = 103;

    public static final int CODE_NO_OP = 104;

    /**
     * Stays 0 when the exception is built through a constructor that takes no code.
     */
    private int code;

    public static ImageProviderException getCanceledException() {
        return new ImageProviderException(CODE_CANCELED);
    }

    /**
     * Despite the name, this returns the no-op code 104, not the canceled code 100.
     */
    public static ImageProviderException getCanceledNoOp() {
        return new ImageProviderException(CODE_NO_OP);
    }

    public ImageProviderException(int code) {
        super("" + code);
        this.code = code;
    }

    public int getCode() { return code; }

    public ImageProviderException(int code, String message) {
        super("" + code + " " + message);
        this.code = code;
    }

    public ImageProviderException(int code, String message, Throwable cause) {
        super("" + code + " " + message, cause);
        this.code = code;
    }

    public ImageProviderException(String message) {
        super(message);
    }

    public ImageProviderException(String message, Throwable cause) {
        super(message, cause);
    }

    public ImageProviderException(Throwable cause) {
        super(cause);
    }
}
