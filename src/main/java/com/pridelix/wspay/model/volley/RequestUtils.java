/*
 * Static helpers used for signing requests: a time value adjusted per host, host extraction from a
 * url, and a lowercase hex MD5 digest.
 */
package com.pridelix.wspay.model.volley;

import android.os.SystemClock;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class RequestUtils {
    // local clock in seconds, corrected by the offset stored for the url's host
    public static long getCurrentTime(String url) {
        String host = extractHost(url);
        if (host != null) {
            TimeOffsetStore ts = TimeOffsetStore.getInstance();
            Long diff = ts.getOffset(host);
            // Uses seconds since boot, the same clock ResponseHandler uses when it stores offsets,
            // so adding the stored offset gives the server's time; with no stored offset the raw
            // value is returned.
            long sysTime = SystemClock.elapsedRealtime() / 1000;
            if (diff == null) {
                return sysTime;
            } else {
                return sysTime + diff;
            }
        } else {
            return (long) (SystemClock.elapsedRealtime() / 1000);
        }
    }

    /**
     * Returns null for a url that fails to parse, and URI.getHost can also return null, for
     * example for a relative path; either way getCurrentTime skips the offset.
     */
    public static String extractHost(String url) {
        URI uri = null;
        try {
            uri = new URI(url);

            return uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5(String plainText) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(plainText.getBytes());
        byte b[] = md.digest();
        int i;
        StringBuffer buf = new StringBuffer("");
        // Each digest byte becomes exactly two hex digits: it is lifted to 0..255 and gets a
        // leading zero below 16, so 0x0A gives "0a" and -1 gives "ff".
        for (int offset = 0; offset < b.length; offset++) {
            i = b[offset];
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }
}
