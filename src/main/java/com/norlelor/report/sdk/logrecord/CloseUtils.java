package com.norlelor.report.sdk.logrecord;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a stream, ignoring null and close failures.
 */
public final class CloseUtils {
    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
