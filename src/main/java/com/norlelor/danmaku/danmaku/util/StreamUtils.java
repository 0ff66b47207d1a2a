package com.norlelor.danmaku.danmaku.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet closing of streams.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeInput(Closeable input) {
        close(input);
    }

    public static void closeOutput(Closeable output) {
        close(output);
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
