package com.norlelor.video.lib.share.utils;

/**
 * Text helpers of the small-window and rank views: a text cut to at most a number of characters
 * (the caller adds the ellipsis when the text came back changed).
 */
public class SmallWindowPingUtils {
    public static String truncate(String text, int maxLength) {
        if (text == null || maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    public static String ellipsize(String text, int maxLength) {
        return truncate(text, maxLength);
    }

    public static String limitLength(String text, int maxLength) {
        return truncate(text, maxLength);
    }
}
