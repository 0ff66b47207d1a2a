package com.norlelor.base.utils.common.text;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

/**
 * String comparison for the detail pages.
 */
public class StringUtils2 {

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return StringUtils.equals(a, b);
    }
}
