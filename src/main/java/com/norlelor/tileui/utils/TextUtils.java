/*
 * Wraps the platform ellipsize so that a trailing "..." becomes one ellipsis character.
 */
package com.norlelor.tileui.utils;

import android.text.TextPaint;

public class TextUtils {
    public final static String TruncateAt_END = "...";

    // 将末尾的三个点替换为单个省略号字符
    public static String ellipsize(CharSequence text, TextPaint p,
                                   float avail, android.text.TextUtils.TruncateAt where) {
        String newStr = android.text.TextUtils.ellipsize(text, p, avail, where).toString();
        float width = p.measureText(text, 0, text.length());
        // Swaps only when the full text is wider than avail. A cut "Hello..." becomes "Hello…",
        // but a string that fits and ends in "..." is kept as it is.
        if(width > avail && newStr.length() >= 3 && android.text.TextUtils.equals(TruncateAt_END,newStr.substring(newStr.length() - 3))){
            newStr = newStr.substring(0, newStr.length()-3);
            return newStr + "\u2026";
        }
        return newStr;
    }
}
