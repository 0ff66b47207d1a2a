/*
 * Static helpers for the menu's items: choosing an image URL for an EPGData entry from its
 * resource type, display mode and layout kind, and building corner label text for an album from
 * its episode counts or update time.
 */
package com.norlelor.video.app.opr.live.player.menu;

import android.text.TextUtils;

import com.norlelor.corner.ItemUtils2;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.AlbumEpgData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class OprUiUtils {
    /**
     * Null input gives null. An INTENT entry with nested EPG data resolves through its first
     * nested entry, recursively; otherwise the type picks the image field and the 480_270 size
     * token, or 180_101 for a person, and other types give null.
     */
    public static String getEpgPicUrl(EPGData data) {
        if (data == null) {
            return null;
        }
        if (data.getType() == EPGData.ResourceType.INTENT && data.epg != null && data.epg.size() > 0) {
            return getEpgPicUrl(data.epg.get(0));
        }
        String size480_270 = PicSizeUtils.PhotoSize._480_270.toString();
        switch (data.getType()) {
            case LIVE:
                return ItemUtils2.insertSuffix(data.livePic, size480_270);
            case LIVE_CHANNEL:
                return ItemUtils2.insertSuffix(data.logo, size480_270);
            case ALBUM:
            case VIDEO:
                return ItemUtils2.insertSuffix(data.albumPic, size480_270);
            case COLLECTION:
                return ItemUtils2.insertSuffix(data.himg, size480_270);
            case PERSON:
                return ItemUtils2.insertSuffix(data.pic, PicSizeUtils.PhotoSize._180_101.toString());
            default:
                return null;
        }
    }

    /**
     * Mode 1 prefers kvPairs.defimg_pure and falls back to resPic, and mode 3 always returns
     * resPic. Other modes choose by type: DIY uses resPic, else albumPic; LIVE uses resPic when
     * set, else albumPic at 195_260 for isPLive, 320_180 for landscape, or 195_260 otherwise;
     * COLLECTION sizes coverPic 320_180 for landscape, else 260_360.
     */
    public static String getLayoutPicUrl(EPGData data, int displayMode, QLayoutKind qLayoutKind, boolean isPLive) {
        if (displayMode != 1) {
            if (displayMode == 3) {
                return data.resPic;
            }
            if (EPGData.ResourceType.DIY.equals(data.getType())) {
                return TextUtils.isEmpty(data.resPic) ? data.albumPic : data.resPic;
            } else if (EPGData.ResourceType.LIVE.equals(data.getType())) {
                if (isPLive) {
                    return TextUtils.isEmpty(data.resPic) ? PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._195_260, data.albumPic) : data.resPic;
                }
                return TextUtils.isEmpty(data.resPic) ? PicSizeUtils.getUrlWithSize(qLayoutKind == QLayoutKind.LANDSCAPE ? PicSizeUtils.PhotoSize._320_180 : PicSizeUtils.PhotoSize._195_260, data.albumPic) : data.resPic;
            } else if (EPGData.ResourceType.COLLECTION.equals(data.getType())) {
                if (qLayoutKind == QLayoutKind.LANDSCAPE) {
                    return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._320_180, data.coverPic);
                }
                return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, data.coverPic);
            } else if (qLayoutKind == QLayoutKind.LANDSCAPE) {
                return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._320_180, data.albumPic);
            } else if (TextUtils.isEmpty(data.posterPic)) {
                return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, data.albumPic);
            } else {
                return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, data.posterPic);
            }
        } else if (data.kvPairs == null || TextUtils.isEmpty(data.kvPairs.defimg_pure)) {
            return data.resPic;
        } else {
            return data.kvPairs.defimg_pure;
        }
    }

    // Turns the part of the album time after the first four characters into "MM-DD"
    private static String formatCornerDate(Album _album) {
        String date = _album.time;
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String date2 = date.trim();
        // Four characters or fewer after trimming leave nothing to format, so the album is logged
        // and "" is returned.
        if (TextUtils.isEmpty(date2) || date2.length() <= 4) {
            LogUtils.e("Live/OprUIUtils", "getConerDateShort --- date.length() <= 4");
            LogUtils.e("Live/OprUIUtils", new Object[]{"getConerDateShort --- album = ", _album});
            return "";
        }
        // The dash is added once, after the second kept character. Worked example: trimmed
        // "12345678" keeps "5678" and returns "56-78"; "123456" yields "56-", which is shorter
        // than 5, so "" is returned; extra characters stay, so "1234567890" gives "56-7890".
        StringBuilder result = new StringBuilder(5);
        for (char t : date2.substring(4, date2.length()).toCharArray()) {
            result.append(t);
            if (result.length() == 2) {
                result.append("-");
            }
        }
        if (result.length() < 5) {
            return "";
        }
        return result.toString();
    }

    public static String getCornerText(AlbumEpgData item) {
        Album album = AlbumListHandler.getCornerProvider().getRealAlbum(item);
        IAlbumInfoHelper.AlbumKind albumKind = AlbumListHandler.getAlbumInfoHelper().getAlbumType(album);
        // Series albums: when tvCount is nonzero and differs from tvsets, the tvcount string shows
        // tvCount, so tvsets 40 with tvCount 12 shows 12; when both match and are nonzero, the
        // tvset string shows tvsets; tvCount 0 with a differing tvsets gives "".
        if (albumKind.equals(IAlbumInfoHelper.AlbumKind.SERIES_ALBUM)) {
            if (album.tvsets != album.tvCount && album.tvCount != 0) {
                return ResourceUtil.getStr(R.string.a_oprlive_album_item_tvcount, Integer.valueOf(album.tvCount));
            } else if (album.tvsets == album.tvCount && album.tvsets != 0) {
                return ResourceUtil.getStr(R.string.a_oprlive_album_item_tvset, Integer.valueOf(album.tvsets));
            }
        } else if (albumKind.equals(IAlbumInfoHelper.AlbumKind.SOURCE_ALBUM) || albumKind.equals(IAlbumInfoHelper.AlbumKind.SIGLE_SERIES)) {
            String shortDate = formatCornerDate(album);
            if (!StringUtils.isEmpty(shortDate)) {
                return ResourceUtil.getStr(R.string.a_oprlive_album_item_update, shortDate);
            }
        }
        return "";
    }
}
