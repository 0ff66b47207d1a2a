package com.norvabex.base.utils;

/**
 * Reads query parameters out of a url.
 */
public final class UrlParamUtils {

    /**
     * The text after the first of the two keys found (e.g. "&start=" or "?start=") up to the end
     * mark or the end of the url; "" when neither key is in the url.
     */
    public static String getString(String url, String key, String firstKey, String end) {
        if (url == null) {
            return "";
        }
        int at = url.indexOf(key);
        int keyLength = key.length();
        if (at < 0) {
            at = url.indexOf(firstKey);
            keyLength = firstKey.length();
        }
        if (at < 0) {
            return "";
        }
        int start = at + keyLength;
        int stop = url.indexOf(end, start);
        return stop < 0 ? url.substring(start) : url.substring(start, stop);
    }

    /**
     * The parameter as a number; 0 when it is missing or not a number.
     */
    public static int getInt(String url, String key, String firstKey, String end) {
        try {
            return Integer.parseInt(getString(url, key, firstKey, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
