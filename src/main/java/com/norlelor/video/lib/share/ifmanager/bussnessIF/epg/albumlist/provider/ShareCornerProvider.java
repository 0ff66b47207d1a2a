package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.opr.live.player.menu.OprUiUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;

/**
 * Corner texts the album lists, detail banners and home items share.
 */
public class ShareCornerProvider {
    /**
     * The short update date of an album for its corner: the month and day of its time
     * ("20230415" gives "04-15"); "" when the time holds no month and day.
     */
    public static String getConerDateShort(Album album) {
        String time = album == null || album.time == null ? "" : album.time.trim();
        if (time.length() < 8) {
            return "";
        }
        return time.substring(4, 6) + "-" + time.substring(6, 8);
    }

    /** The corner text of an EPG item (episodes or update date), as the live menu's items show it. */
    public static String getCornerDesc(AlbumEpgData item) {
        return OprUiUtils.getCornerText(item);
    }
}
