/*
 * Parses the token after the first run of spaces, so "MemFree:   812 kB" gives 812; any failure
 * gives -1.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

public class ParseUtil {

    public static long splitValue(String content) {
        try {
            return Long.parseLong(content.split(" +")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
