package com.norlelor.tvapi.utils;

import com.norlelor.tvapi.crypto.HashUtil;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String str) {
        return HashUtil.hash(str);
    }
}
