package com.norlelor.video.app.player.utils;

import android.graphics.Color;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

/**
 * The player's string helpers: emptiness, null-safe equality (called under several names) and
 * number parsing that falls back to a default instead of throwing.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    /** Same characters, or both null. */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return StringUtils.equals(a, b);
    }

    public static boolean equal(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSameValue(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean matches(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /** True when the value is still the given placeholder text (a setting nobody filled in). */
    public static boolean isPlaceholder(CharSequence value, CharSequence placeholder) {
        return isEqual(value, placeholder);
    }

    /** 0 when the text is empty or no number. */
    public static int parseInt(String str) {
        return StringUtils.parseInt(str);
    }

    public static int parseInt(String str, int defaultValue) {
        return StringUtils.parse(str, defaultValue);
    }

    public static long parseLong(String str) {
        return StringUtils.parseLong(str);
    }

    public static long toLong(String str) {
        return parseLong(str);
    }

    public static long parseNumber(String str) {
        return parseLong(str);
    }

    public static boolean parseBoolean(String str) {
        return str != null && Boolean.parseBoolean(str.trim());
    }

    /** The colour of "#RRGGBB" / "#AARRGGBB" text; 0 (transparent) when it is none. */
    public static int parseColor(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Color.parseColor(str.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
