/*
 * Returns the drawable looked up by the resource name "scn_gala_vip" when
 * GroupAccountUtils.isSccnFusion() is true, and null otherwise.
 */
package com.norlelor.video.lib.share.utils;

import android.graphics.drawable.Drawable;

import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

class VipDrawableUtils {
    VipDrawableUtils() {
    }

    public static Drawable getVipDrawable() {
        if (GroupAccountUtils.isSccnFusion()) {
            return ResourceUtil.getDrawableFromResidStr("scn_gala_vip");
        }
        return null;
    }
}
