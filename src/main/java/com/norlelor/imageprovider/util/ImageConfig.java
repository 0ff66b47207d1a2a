package com.norlelor.imageprovider.util;

/**
 * Process-wide switches of the image provider.
 */
public class ImageConfig {
    /** Set by IImageProvider.enable(false): every load and download then fails at once with code 104. */
    public static volatile boolean noOp = false;
}
