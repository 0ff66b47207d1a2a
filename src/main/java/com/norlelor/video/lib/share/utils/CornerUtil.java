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

    /** A local corner is one given as a drawable:// uri (FeedItemView's name). */
    public static boolean isLocalCorner(String uri) {
        return isDrawableUri(uri);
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

    /**
     * The pay-mark corner for a pay mark type as the partner history gives it (PartnerVideoHistoryTools):
     * a url passes through; the basic types name the app's local corners; none/unknown gives "".
     */
    public static String getPayMarkUrl(String payMarkType) {
        if (TextUtils.isEmpty(payMarkType)) {
            return "";
        }
        if (isHttpUrl(payMarkType) || isDrawableUri(payMarkType)) {
            return payMarkType;
        }
        switch (com.norlelor.tvapi.type.PayMarkType.getPayMarkType(payMarkType)) {
            case VIP_MARK:
                return toDrawableUri("share_corner_vip");
            case PAY_ON_DEMAND_MARK:
                return toDrawableUri("share_corner_pay");
            case COUPONS_ON_DEMAND_MARK:
                return toDrawableUri("share_corner_coupon");
            default:
                return "";
        }
    }
}
