package com.norlelor.video.lib.framework.core.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers that the apps call: emptiness, parsing with defaults, time text, md5.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True when no string is given or any of them is empty. */
    public static boolean isEmpty(CharSequence... strs) {
        if (strs == null || strs.length == 0) {
            return true;
        }
        for (CharSequence str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEmpty(CharSequence... strs) {
        return isEmpty(strs);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    public static boolean isTrimEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isBlank(String str) {
        return isTrimEmpty(str);
    }

    /** Same characters, or both null. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    public static int parse(String str, int defaultValue) {
        if (isTrimEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parse(String str, long defaultValue) {
        if (isTrimEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String str, float defaultValue) {
        if (isTrimEmpty(str)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String str) {
        return parse(str, 0);
    }

    public static long parseLong(String str) {
        return parse(str, 0L);
    }

    /** Splits a comma separated list into its non-empty trimmed items. */
    public static List<String> parseStringtoList(String str) {
        List<String> list = new ArrayList<String>();
        if (isTrimEmpty(str)) {
            return list;
        }
        for (String item : str.split(",")) {
            if (!isTrimEmpty(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }

    public static String[] split(String str, String separator) {
        if (isEmpty(str)) {
            return new String[0];
        }
        return TextUtils.split(str, separator);
    }

    public static String append(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /** Drops one trailing sign, e.g. ("a#b#", "#") gives "a#b". */
    public static String removeLastSign(String str, String sign) {
        if (isEmpty(str) || isEmpty(sign) || !str.endsWith(sign)) {
            return str;
        }
        return str.substring(0, str.length() - sign.length());
    }

    /** Removes each of the comma separated items of filters from str. */
    public static String filter(String str, String filters) {
        if (isEmpty(str) || isEmpty(filters)) {
            return str;
        }
        String result = str;
        for (String item : filters.split(",")) {
            if (item.length() > 0) {
                result = result.replace(item, "");
            }
        }
        return result;
    }

    /** The text before the first a, or the whole text when a is absent. */
    public static String getBeforeAString(String str, String a) {
        if (isEmpty(str) || isEmpty(a)) {
            return str;
        }
        int index = str.indexOf(a);
        return index < 0 ? str : str.substring(0, index);
    }

    /** The text between the first a and the following b, or "" when either is absent. */
    public static String getBetweenAandB(String str, String a, String b) {
        if (isEmpty(str) || isEmpty(a) || isEmpty(b)) {
            return "";
        }
        int start = str.indexOf(a);
        if (start < 0) {
            return "";
        }
        start += a.length();
        int end = str.indexOf(b, start);
        return end < 0 ? "" : str.substring(start, end);
    }

    /** True when the text holds letters only (a query typed on the letter keyboard). */
    public static boolean isAllChar(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGif(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase().endsWith(".gif");
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String stringForTime(int timeMs) {
        return stringForTime(timeMs, false);
    }

    /** Milliseconds as "mm:ss" or "HH:mm:ss"; showHour always gives the hours. */
    public static String stringForTime(int timeMs, boolean showHour) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0 || showHour) {
            return String.format(java.util.Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Lower case hex md5 of the UTF-8 bytes, or "" for an empty text. */
    public static String md5(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
