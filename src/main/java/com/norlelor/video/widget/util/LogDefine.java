/*
 * Supplies the text LogUtils inserts before each wrapped log message.
 */
package com.norlelor.video.widget.util;

public class LogDefine {

    public static String getPreFix() {
        return "";
    }
}
