package com.tortevik.common.utils;

import android.net.Uri;

public final class StringUtil {
    private StringUtil() {
    }

    /** True when the url is empty or is not an http(s) address with a host. */
    public static boolean isIllegalUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return true;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return true;
        }
        return uri.getHost() == null || uri.getHost().isEmpty();
    }

    /** The first len bytes of buf as two-digit hex. */
    public static String bytes2hex02(byte[] buf, int len) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < buf.length; i++) {
            sb.append(String.format("%02x", buf[i] & 0xFF));
        }
        return sb.toString();
    }
}
