package com.norlelor.tv.voice.core;

import java.util.regex.PatternSyntaxException;

/**
 * Keyword comparisons used by the voice filters, and the empty check of the number parser.
 */
public class VoiceUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when the spoken keyword holds the supported one. */
    public static boolean contain(String keyword, String supported) {
        return keyword != null && supported != null && keyword.contains(supported);
    }

    /** True when the spoken keyword matches the supported one taken as a pattern. */
    public static boolean match(String keyword, String supported) {
        if (keyword == null || supported == null) {
            return false;
        }
        try {
            return keyword.matches(supported);
        } catch (PatternSyntaxException e) {
            return keyword.equals(supported);
        }
    }

    public static boolean equal(String keyword, String supported) {
        return keyword == null ? supported == null : keyword.equals(supported);
    }
}
