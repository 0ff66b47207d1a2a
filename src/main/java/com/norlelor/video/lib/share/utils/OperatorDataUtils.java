package com.norlelor.video.lib.share.utils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.PayMarkType;

/**
 * The operator's free-to-pay builds (IPTVInterface_share.custom_getFreeToPay): an episode without a
 * pay mark is free and shows the free corner; a paid one is watched as a preview, whose watched
 * time the history then keeps.
 */
public class OperatorDataUtils {
    public static boolean canShowFreeEpisodeCorner(Album album) {
        if (album == null) {
            return false;
        }
        PayMarkType mark = album.getPayMarkType();
        return mark == PayMarkType.NONE_MARK || mark == PayMarkType.DEFAULT;
    }

    public static boolean needUpdateVideoPreviewTime(Album album) {
        return album != null && !canShowFreeEpisodeCorner(album);
    }
}
