package com.norlelor.imageprovider.task;

import java.io.IOException;

/**
 * An HTTP fetch that failed, with the response code (-1 when there was none).
 */
public class HttpException extends IOException {
    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpException(String message, int statusCode, Throwable cause) {
        super(message + ", status code: " + statusCode, cause);
    }
}
