package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

import android.content.Context;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.ShareCornerProvider;
import com.sccngitv.rzd.R;

/**
 * Texts of an album's detail for the cards that show it.
 */
public class AlbumDatautils {
    /**
     * A source (dated issues) series' latest issue, as the item corners show it ("Updated" + short
     * date); "" when the album has no date.
     */
    public static String getSourceUpdateInfo(AlbumDetailInfo detailInfo, Context context) {
        if (detailInfo == null || detailInfo.getAlbum() == null) {
            return "";
        }
        String date = ShareCornerProvider.getConerDateShort(detailInfo.getAlbum());
        return StringUtils.isEmpty(date) ? "" : context.getString(R.string.album_item_update, date);
    }
}
