/*
 * Cuts a string at a display width where each single-byte character counts 0.5 and every other
 * character counts 1.
 */
package com.norlelor.video.lib.share.utils;

public class StringWidthUtil {
    private static boolean isSingleByte(char c) {
        // Uses the platform default charset, so under UTF-8 only ASCII characters count as
        // single-byte.
        return String.valueOf(c).getBytes().length == 1;
    }

    public static String truncateToWidth(String source, int width) {
        int charCount = 0;
        float widthCount = 0.0f;
        for (int i = 0; i < source.length(); i++) {
            charCount++;
            if (isSingleByte(source.charAt(i))) {
                widthCount = (float) (((double) widthCount) + 0.5d);
            } else {
                widthCount += 1.0f;
            }
            if (widthCount >= ((float) width)) {
                break;
            }
        }
        // The character that reaches the width is kept, so "abcde" with width 2 reaches 2.0 at 'd'
        // and gives "abcd", while "abc" only reaches 1.5 and comes back whole.
        return widthCount < ((float) width) ? source : source.substring(0, charCount);
    }
}
