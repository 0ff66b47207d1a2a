package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.opr.live.player.menu.OprUiUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;

/** Picture addresses of the album list items. */
public class EPGImageUrlProvider {
    /**
     * The picture of an EPG item for the display mode id and layout, as the live menu's items pick
     * theirs (OprUiUtils.getLayoutPicUrl); a shown card takes the portrait picture of a live item.
     */
    public static String getAlbumImageUrl(AlbumEpgData data, int id, QLayoutKind layoutKind, boolean isShowingCard) {
        if (data == null || data.getEpg() == null) {
            return null;
        }
        return OprUiUtils.getLayoutPicUrl(data.getEpg(), id, layoutKind, isShowingCard);
    }

    /** The picture of a watched album (history cards): its poster at 480x270 for a landscape item, else at 260x360. */
    public static String getHistoryImageUrl(Album album, QLayoutKind layoutKind) {
        if (album == null) {
            return null;
        }
        return PicSizeUtils.getUrlWithSize(layoutKind == QLayoutKind.LANDSCAPE
                ? PicSizeUtils.PhotoSize._480_270 : PicSizeUtils.PhotoSize._260_360, album.pic);
    }
}
