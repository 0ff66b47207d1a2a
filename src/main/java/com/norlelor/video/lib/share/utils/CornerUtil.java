package com.norlelor.video.lib.share.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class CornerUtil {
    public static String toDrawableUri(String resource) {
        return "drawable://".concat(resource);
    }

    public static Drawable getDrawableFromUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String replace = uri.replace("drawable://", "");
            if (!TextUtils.isEmpty(replace)) {
                return ResourceUtil.getDrawable(replace);
            }
        }
        return null;
    }

    public static boolean isDrawableUri(String uri) {
        // Prefix match is case-sensitive.
        if (TextUtils.isEmpty(uri) || !uri.startsWith("drawable://")) {
            return false;
        }
        return true;
    }

    public static boolean isHttpUrl(String uri) {
        boolean isHttp = false;
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Only lowercase schemes count as http.
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            isHttp = true;
        }
        return isHttp;
    }
}
