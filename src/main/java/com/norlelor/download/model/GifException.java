package com.norlelor.download.model;

/**
 * A GIF that was downloaded but could not be decoded, e.g. for want of the native GIF library.
 */
public class GifException extends Exception {
    private static final long serialVersionUID = 1L;

    public GifException(Throwable cause) {
        super(cause);
    }
}
