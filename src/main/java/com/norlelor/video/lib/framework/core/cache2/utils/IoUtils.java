package com.norlelor.video.lib.framework.core.cache2.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the cache.
 */
public class IoUtils {

    /** Closes, ignoring null and errors. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
