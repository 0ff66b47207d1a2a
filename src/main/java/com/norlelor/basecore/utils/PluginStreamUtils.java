package com.norlelor.basecore.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for the plugin center.
 */
public class PluginStreamUtils {

    /** The stream's bytes as UTF-8 text, the stream closed; null when it can't be read. */
    public static String convertStreamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            PluginDebugLog.error("PluginStreamUtils", "convertStreamToString", e);
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
