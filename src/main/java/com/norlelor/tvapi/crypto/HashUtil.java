package com.norlelor.tvapi.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Emptiness checks over request values and the MD5 digest used in request ids and signs.
 */
public class HashUtil {

    /** True when any of the values is null or "". */
    public static boolean isEmpty(String... values) {
        if (values == null) {
            return true;
        }
        for (String v : values) {
            if (v == null || v.length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsEmpty(String... values) {
        return isEmpty(values);
    }

    public static boolean isAnyEmpty(String... values) {
        return isEmpty(values);
    }

    /** Like isEmpty, but blank values and the text "null" count as empty too. */
    public static boolean isEmptyValue(String... values) {
        if (values == null) {
            return true;
        }
        for (String v : values) {
            if (v == null || v.trim().length() == 0 || "null".equalsIgnoreCase(v.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return HexUtils.toHexString(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String hashString(String text) {
        return hash(text);
    }

    public static String sign(String text) {
        return hash(text);
    }
}
