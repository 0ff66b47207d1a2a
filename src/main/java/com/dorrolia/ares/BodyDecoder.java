/*
 * Turns a received body byte array into a string according to a numeric encoding code.
 */
package com.dorrolia.ares;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class BodyDecoder {
    public static String decode(byte[] bytes, int encodeType) throws IOException {
        String body = "";
        // Null or empty input gives an empty string, whatever the encoding.
        if (bytes == null || bytes.length == 0) {
            return body;
        }
        // Code 1 leaves body as the empty string and code 2 gunzips; any other code also returns
        // the empty string.
        switch (encodeType) {
            case 1:
                break;
            case 2:
                // Falls through into the empty default, which changes nothing.
                body = gunzip(bytes);
            default:
        }
        return body;
    }

    private static String gunzip(byte[] bytes) throws IOException {
        String decoded = "";
        if (bytes == null || bytes.length <= 0) return decoded;
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream ginzip = new GZIPInputStream(in);
        try {
            byte[] buffer = new byte[4096];
            int offset;
            // read returns -1 at end of stream; a zero-length read writes nothing and the loop
            // goes on.
            while ((offset = ginzip.read(buffer)) >= 0) {
                outStr.write(buffer, 0, offset);
            }
        } finally {
            // Closing in finally frees the inflater even when corrupt data makes read throw; that
            // IOException still reaches the caller.
            ginzip.close();
        }
        // The bytes become text in the platform default charset.
        decoded = outStr.toString();
        return decoded;
    }
}
