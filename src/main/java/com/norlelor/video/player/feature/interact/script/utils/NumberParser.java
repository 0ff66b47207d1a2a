/*
 * Parses trimmed text as a double and returns the default for null, empty or unparseable input;
 * for example, " 1.5 " gives 1.5 and "abc" gives the default.
 */
package com.norlelor.video.player.feature.interact.script.utils;

import android.text.TextUtils;

public class NumberParser {
    public static double parseDoubleOrDefault(String str, double defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        double val = defValue;
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return val;
        }
    }
}
