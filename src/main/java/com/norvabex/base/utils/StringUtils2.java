package com.norvabex.base.utils;

/**
 * String helpers of the player engine.
 */
public final class StringUtils2 {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for an empty url or one that is not http(s).
     */
    public static boolean isInvalidUrl(String url) {
        return isBlank(url) || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Seconds as h:mm:ss, or mm:ss under an hour.
     */
    public static String formatTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /**
     * The first count bytes as hex, e.g. "47 40 11".
     */
    public static String bytesToString(byte[] data, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < count && i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * The value of the url's query parameter "t" (the play token), or "".
     */
    public static String extractToken(String url) {
        if (isEmpty(url) || url.indexOf('?') < 0) {
            return "";
        }
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("t=")) {
                return pair.substring(2);
            }
        }
        return "";
    }
}
