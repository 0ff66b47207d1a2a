/*
 * Hands out tag keys counting down: the first call returns Integer.MAX_VALUE minus 233.
 */
package com.norlelor.video.lib.share.utils;

public class TagKeyUtil {
    private static int tagKeyCounter = 232;
    public static int generateTagKey() {
        tagKeyCounter = ++tagKeyCounter;
        return (Integer.MAX_VALUE - tagKeyCounter);
    }
}
