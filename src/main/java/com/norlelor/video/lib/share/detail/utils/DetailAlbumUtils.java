package com.norlelor.video.lib.share.detail.utils;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.CollectType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.data.windowplay.WindowPlayConfig;
import com.norlelor.video.lib.share.utils.ContentTypeUtils;

public class DetailAlbumUtils {
    private static final String logTag = "c";
    public static String favSubKey;
    public static String favSubType;

    private static int[] specialChnIds = WindowPlayConfig.getSupportedTypes();

    public static boolean isFlagOne(String status) {
        if (StringUtils.isEmpty(status)) {
            return false;
        }

        if ("1".equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean containsType19(String types) {
        if (!TextUtils.isEmpty(types)) {
            // Matches only a whole comma-separated item equal to "19", not "119" or " 19".
            String[] temp = types.split(",");
            for (int i = 0; i < temp.length; i++) {
                LogUtils.i("AlbumInfoHelper", "array : " + temp.length);
                if ("19".equals(temp[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasCtt(Album album) {
        if (album == null) {
            return false;
        }
        String ctt = album.ctt;
        // A ctt that is blank after trimming, or equal to "-1", counts as absent.
        if (StringUtils.isTrimEmpty(ctt) || "-1".equals(ctt)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSinglePayOnly(Album album) {
        if (album == null) {
            return false;
        }
        if (album.isSinglePay() && !album.isVipForAccount() && !album.isCoupon()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUnfinishedSeries(Album album) {
        if (album == null) {
            return false;
        }
        LogUtils.d(logTag, new Object[]{" isSeries=", album.isSeries, " sourceCode=", album.sourceCode, " tvsets=", album.tvsets, " count=", album.tvCount, " isFinish=", album.isFinish});
        if (album.isSeries != 1) {
            return false;
        }

        // An empty or "0" source code counts by episode numbers; any other source code relies on
        // the isFinish flag instead.
        if (StringUtils.isEmpty(album.sourceCode) || "0".equals(album.sourceCode)) {
            int tvsets = album.tvsets;
            // tvCount : 已播出的分集数 tvsets : 总集数
            if (album.tvCount >= tvsets && tvsets != 0) {
                return false;
            } else {
                return true;
            }
        } else if (!StringUtils.isEmpty(album.sourceCode) && !"0".equals(album.sourceCode)) {
            if (album.isFinish != 0) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    public static boolean containsZeroCode(String chargeInfo) {
        if (StringUtils.isEmpty(chargeInfo)) {
            return false;
        }

        // "-1" is checked before "0" because contains("0") would also match text such as "10", so
        // any "-1" wins and yields false.
        if (chargeInfo.contains("-1")) {
            return false;
        } else if (chargeInfo.contains("0")) {
            return true;
        } else {
            return false;
        }
    }

    // The pay marks under the names the bgplay cards and the detail page call them (the same checks
    // AlbumUIHelper.getMarkText makes).
    public static boolean isSuperCinema(String cormrk) {
        return isFlagOne(cormrk);
    }

    public static boolean isDemand(String marks) {
        return containsZeroCode(marks);
    }

    public static boolean needsPriceReminder(Album album) {
        return isSinglePayOnly(album);
    }

    public static boolean isVipAlbum(Album album) {
        return isVipOnly(album);
    }

    public static String getVipPayMarkUrl(Album album) {
        if (album != null && album.vipInfo != null) {
            return AlbumListHandler.getAlbumInfoHelper().isSingleType3(album) ? album.vipInfo.payMarkUrl : album.vipInfo.epPayMarkUrl;
        }
        return "";
    }

    public static String getItemPic(Album album, int cardWidget) {
        // Widget 12 always uses the main pic; widget 9 prefers tvPic and falls back to pic when it
        // is empty.
        if (cardWidget == 12) {
            String url = album.pic;
            return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, url);
        } else if (cardWidget == 9) {
            String url = StringUtils.isEmpty(album.tvPic) ? album.pic : album.tvPic;
            return PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._260_360, url);
        } else {
            LogUtils.e(logTag, ">> getItemPic = album = " + album + "cardWidget" + cardWidget);
            // Unknown widgets return the literal "error" rather than null, so callers receive a
            // non-null value.
            return "error";
        }
    }

    public static boolean isSpecialAlbum(Album album) {
        if (album == null) {
            return false;
        }
        // Any channel in the list from WindowPlayConfig.getSupportedTypes() matches, checked
        // before the source-series rule.
        for (int i = 0; i < specialChnIds.length; i++) {
            if (album.chnId == specialChnIds[i]) {
                return true;
            }
        }
        if (album.isSourceType() && album.isSeries() && !WindowPlayConfig.isWindowPlaySupported()) {
            return true;
        }
        return false;
    }

    public static boolean isFreeVipCt(Album album) {
        if ((album != null) && "0".equals(album.vipCt)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasValidPosiEpi(Album album) {
        if (album != null && album.posiEpi != null) {
            String ctt = album.posiEpi.ctt;
            if (!StringUtils.isTrimEmpty(ctt) && !"-1".equals(ctt)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean isVipOnly(Album album) {
        if ((album != null) && album.isVipForAccount() && !album.isCoupon()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPrevue(Album album) {
        if (album == null) {
            return false;
        }
        return ContentTypeUtils.getContentTypeV2(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.PREVUE;
    }

    /** The title an episode list shows for the album: its TV name, else its short or full name; "" for none. */
    public static String getTitle(Album album) {
        return album == null ? "" : album.getAlbumSubTvName();
    }

    /** A knowledge (course) item's corner text: its length, as the player's course list shows it. */
    public static String getKnowledgeDesc(Album album) {
        return getFormattedLength(album);
    }

    /** The episode's star mark: free for VIP members (vipCt "0"), as the player's episode data sets it. */
    public static boolean getVideoStar(Album album) {
        return isFreeVipCt(album);
    }

    /** A knowledge-pay course: business type "3", as the player's course list and cashier tell it. */
    public static boolean isCourse(Album album) {
        return album != null && "3".equals(album.businessTypes);
    }

    /**
     * Not free: sold by itself (single pay, TVOD) or for VIP members. loadAlbumDetail asks the price of
     * these, which UserRightChecker waits for on a VIP album.
     */
    public static boolean isPaid(Album album) {
        return album != null && (album.isSinglePay() || album.isVipForAccount());
    }

    /** A paid album that VIP members buy at their own price (also a VIP album). */
    public static boolean isVipPrice(Album album) {
        return isPaid(album) && album.isVipForAccount();
    }

    /** A presale of the cloud cinema: the album is sold by itself (TVOD), its presale is the TVOD one. */
    public static boolean isCloudPresale(Album album) {
        return album != null && album.isSinglePay();
    }

    /** The half-screen cashier sells TVOD albums (its TVOD window); others go to the full buy page. */
    public static boolean isHalfCashierSupported(Album album) {
        return album != null && album.isSinglePay();
    }

    /** The album is shown in oversea mode (the TV API's oversea flag, set at registration). */
    public static boolean isOverseas(Album album) {
        return album != null && TVApiBase.getTVApiProperty().isOpenOverSea();
    }

    /** Leaving a VIP album's detail page may tell a new user of tomorrow's gift (the free-ad manager decides). */
    public static boolean shouldShowTomorrowToast(Album album) {
        return isVipAlbum(album);
    }

    // Formats a length in seconds as hh:mm:ss; returns the raw value if it cannot be parsed
    public static String getFormattedLength(Album album) {
        String len = album.len;
        try {
            // A non-numeric or null length is caught below and returned unchanged, so callers may
            // get the raw string or null back.
            int src = Integer.valueOf(len.trim());
            int minute = src / 60;
            int sec = src % 60;
            int hour = minute / 60;
            int min = minute % 60;
            // Worked example: 3725 seconds gives 62 minutes and 5 seconds, then 1 hour and 2
            // minutes, so "01:02:05"; hours are not capped at 24.
            len = ((hour < 10) ? ("0" + hour) : hour) + ":" + ((min < 10) ? ("0" + min) : min) + ":" + ((sec < 10) ? ("0" + sec) : sec);
        } catch (Exception e) {
        }
        return len;
    }
    /**
     * Writes the shared static favSubKey and favSubType fields, so a later call replaces the
     * values of an earlier one.
     */
    public static void updateFavData(Album albumInfo) {
        if (albumInfo == null) {
            LogUtils.e(logTag, "updateFavData: invalid album");
            return;
        }
        // An explicit subType with a non-empty subKey overrides the derived values and returns
        // early.
        if (albumInfo.subType != 0 && !StringUtils.isEmpty(albumInfo.subKey)) {
            favSubKey = albumInfo.subKey;
            favSubType = String.valueOf(albumInfo.subType);
            LogUtils.e(logTag, new Object[]{"album.subType != 0 updateFavData: subType=", favSubType, ", subKey=", favSubKey});
            return;
        }
        if (albumInfo.isSeries()) {
            if (TextUtils.isEmpty(albumInfo.sourceCode) || albumInfo.sourceCode.equals("0")) {
                favSubType = String.valueOf(CollectType.SERIES.getValue());
            } else {
                favSubType = String.valueOf(CollectType.SOURCE.getValue());
            }
        } else {
            favSubType = String.valueOf(CollectType.SINGLE.getValue());
        }
        // Channel 1 keys favourites by tvQid; every other channel, listed or not, uses qpId.
        switch (albumInfo.chnId) {
            case 1:
                favSubKey = albumInfo.tvQid;
                break;
            case 2:
            case 3:
            case 4:
            case 15:
                favSubKey = albumInfo.qpId;
                break;
            default:
                favSubKey = albumInfo.qpId;
                break;
        }
        LogUtils.e(logTag, new Object[]{"updateFavData: subType=", favSubType, ", subKey=", favSubKey});
    }
}
