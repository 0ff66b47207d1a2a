/*
 * Stream and string helpers. closeQuietly is the shared cleanup step, and gunzip calls it in its
 * finally block. substringBetween and parseIntBetween share one lookup: try firstLeft, then
 * secondLeft, and take the text up to the next right marker after it, or to the end of the string.
 */
package com.norvabex.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class IoUtils {
    /**
     * Closes 'closeable'. Ignores null and swallows IOExceptions.
     *
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Substring String between leftSign and rightSign
     */
    public static String substringBetween(String time, String firstLeft, String secondLeft, String right) {
        // For time "a=12;b=3" with firstLeft "b=" and right ";", no ";" follows the marker, so "3"
        // is returned. If neither left marker is found, the result is "".
        int start = time.indexOf(firstLeft);
        if (start != -1) {
            int end = time.indexOf(right, start + firstLeft.length());
            if (end != -1) {
                return time.substring(start + firstLeft.length(), end);
            } else {
                return time.substring(start + firstLeft.length());
            }
        }
        start = time.indexOf(secondLeft);
        if (start != -1) {
            int end = time.indexOf(right, start + secondLeft.length());
            if (end != -1) {
                return time.substring(start + secondLeft.length(), end);
            } else {
                return time.substring(start + secondLeft.length());
            }
        }
        return "";
    }

    /**
     * Gunzip (decompress) the byte[]
     */
    public static String gunzip(byte[] buffer) {
        // Stays null when the input is not valid GZIP data, because the exception is caught and
        // only printed.
        String result = null;
        GZIPInputStream zipStream = null;
        try {
            ByteArrayInputStream targetStream = new ByteArrayInputStream(buffer);
            zipStream = new GZIPInputStream(targetStream);
            byte[] data = new byte[1024];
            int count = -1;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Copies decompressed data in 1024-byte blocks until read returns -1.
            while ((count = zipStream.read(data, 0, 1024)) != -1) {
                stream.write(data, 0, count);
            }
            zipStream.close();
            targetStream.close();

            // Decodes the bytes with the platform default charset.
            result = stream.toString();
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the GZIP stream on the exception path; after success it is already closed,
            // which does no harm.
            closeQuietly(zipStream);
        }

        return result;
    }

    /**
     * Get an Int value between leftSign and rightSign
     */
    public static int parseIntBetween(String time, String firstLeft, String secondLeft, String right) {
        // Same marker search as substringBetween, but the text is parsed, so "12 " throws
        // NumberFormatException to the caller. A missing marker returns 0, which looks the same as
        // a parsed 0.
        int start = time.indexOf(firstLeft);
        if (start != -1) {
            int end = time.indexOf(right, start + firstLeft.length());
            if (end != -1) {
                return Integer.parseInt(time.substring(start + firstLeft.length(), end));
            } else {
                return Integer.parseInt(time.substring(start + firstLeft.length()));
            }
        }
        start = time.indexOf(secondLeft);
        if (start != -1) {
            int end = time.indexOf(right, start + secondLeft.length());
            if (end != -1) {
                return Integer.parseInt(time.substring(start + secondLeft.length(), end));
            } else {
                return Integer.parseInt(time.substring(start + secondLeft.length()));
            }
        }
        return 0;
    }
}
