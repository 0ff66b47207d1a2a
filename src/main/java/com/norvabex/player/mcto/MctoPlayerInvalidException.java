/*
 * Checked exception with the four standard Exception constructors; it adds no fields or behavior
 * beyond a message and optional cause.
 */
package com.norvabex.player.mcto;

/** 播放器无效异常类. */
public class MctoPlayerInvalidException extends Exception {
    public MctoPlayerInvalidException() {
    }

    public MctoPlayerInvalidException(String message) {
        super(message);
    }

    public MctoPlayerInvalidException(Throwable cause) {
        super(cause);
    }

    public MctoPlayerInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
