package com.norlelor.video.lib.share.utils;

import android.graphics.drawable.Drawable;

/**
 * The app's local VIP corner (corner 0, pay mark VIP: CornerUtil.getPayMarkUrl), read once and
 * then handed to every caller: VipCornerProviderImpl shows it in operator-fusion builds instead of
 * loading the corner's url. Null while the app has no such drawable; callers then load the url.
 */
public class CornerDrawableCache {
    private static Drawable sVipCorner;

    public static synchronized Drawable getCachedDrawable() {
        if (sVipCorner == null) {
            sVipCorner = CornerUtil.getDrawableFromUri(CornerUtil.toDrawableUri("share_corner_vip"));
        }
        return sVipCorner;
    }
}
