package com.dorrolia.hcim.utils;

import java.io.Closeable;

public class CloseUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
            // closing is best effort
        }
    }
}
