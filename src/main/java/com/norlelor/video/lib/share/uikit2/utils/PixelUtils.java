package com.norlelor.video.lib.share.uikit2.utils;

/**
 * Pixel positions kept as boxed values (lists of measured edges): an unknown one counts as 0.
 */
public class PixelUtils {
    public static int toInt(Integer px) {
        return px == null ? 0 : px;
    }
}
