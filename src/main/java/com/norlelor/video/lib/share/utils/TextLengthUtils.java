package com.norlelor.video.lib.share.utils;

/**
 * Titles cut to a number of characters.
 */
public class TextLengthUtils {

    /** The text's first maxLength characters (all of it when shorter; null stays null). */
    public static String limitLength(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
