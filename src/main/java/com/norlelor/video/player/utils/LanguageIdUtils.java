/*
 * Parses a decimal string as an int; on a parse failure, null included, it logs and returns
 * defValue, so "12a" yields defValue.
 */
package com.norlelor.video.player.utils;

import com.norlelor.video.widget.util.LogUtils;

public class LanguageIdUtils {
    public static int parseInt(String value, int defValue) {
        try {
            defValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtils.w(new Object[]{"ParseUtil", "parse(", value, ") error!"});
        }
        return defValue;
    }
}
