package com.norlelor.video.lib.share.detail.utils;

import android.text.TextUtils;

/**
 * VIP readings of an album's content types for the detail and player pages.
 */
public class DetailVipUtils {
    /**
     * Whether the album's content types (vipCt, comma-separated, read as DetailAlbumUtils.containsType19
     * reads them) hold the diamond membership, type 54 (the VIP type the bitstreams and the user's
     * membership give diamond).
     */
    public static boolean isDiamondVipContent(String vipCt) {
        if (TextUtils.isEmpty(vipCt)) {
            return false;
        }
        for (String type : vipCt.split(",")) {
            if ("54".equals(type)) {
                return true;
            }
        }
        return false;
    }
}
