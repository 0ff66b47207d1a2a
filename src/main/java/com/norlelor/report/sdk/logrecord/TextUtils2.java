/*
 * Static string helpers: null-aware equality, array membership, an emptiness check, and today's
 * date as an eight-digit yyyyMMdd string.
 */
package com.norlelor.report.sdk.logrecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public final class TextUtils2 {
    private static StringBuilder sBuilder = new StringBuilder();

    private static Formatter sFormatter = new Formatter(sBuilder, Locale.getDefault());

    private static final String[] EMPTY = new String[0];

    /**
     * Returns {@code true} if any of the items equals {@code value};
     * a {@code null} or empty array gives {@code false}.
     */
    public static boolean contains(String[] items, String value) {
        if (items != null && items.length > 0) {
            for (String item : items) {
                if (equals(item, value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Two nulls are equal; otherwise a.equals(b) decides, so a String and a StringBuilder holding
     * the same characters are unequal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * A new SimpleDateFormat is made per call, so no instance of that class, which is not
     * thread-safe, is shared. The default locale and time zone apply.
     */
    public static String currentDateString() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
