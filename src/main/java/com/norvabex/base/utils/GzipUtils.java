package com.norvabex.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Gzip helpers of the player engine.
 */
public final class GzipUtils {

    /**
     * The gunzipped bytes as ISO-8859-1 text (one char per byte, so the bytes stay intact), or ""
     * when the data is not valid gzip.
     */
    public static String decompress(byte[] data) {
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("ISO-8859-1");
        } catch (IOException e) {
            Logger2.error("decompress failed: " + e);
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
