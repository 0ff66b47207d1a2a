/*
 * Builds the EpisodeData entries an episode widget shows, from an Album or from an IVideo's album
 * with its forecast tv id. Each entry carries an EpisodeCompareData holding the album's ids,
 * sub-type and play order. It also carries focus, free, VIP, prevue, unlock and star flags worked
 * out from album fields and helper checks. The label is the sub-type when present and the play
 * order otherwise.
 */
package com.norlelor.video.lib.share.episodedata;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.payment.PaymentStateMapper;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.ContentTypeUtils;
import com.norlelor.video.lib.share.utils.OperatorDataUtils;
import com.norlelor.video.widget.episode.EpisodeData;

public class EpisodeDataUtils {
    public static EpisodeData<EpisodeCompareData> buildEpisodeData(Album album, String forecastId) {
        if (album == null) return null;
        EpisodeData<EpisodeCompareData> episodeData = new EpisodeData<>();
        EpisodeCompareData compareData = new EpisodeCompareData();
        String s = album.contentSubType;
        // Order is "-1" unless the album is a playable series, so such an entry without a sub-type
        // shows "-1".
        String order = Integer.toString(EpisodeDataUtils.getPlayOrder2(album));
        compareData.setTvId(album.tvQid);
        compareData.setForecastId(forecastId);
        compareData.setOrder(order);
        compareData.setContentSubType(s);
        episodeData.setFocus(album.focus);
        // The free corner flag is set only when the free-to-pay switch is on; otherwise
        // EpisodeData keeps its own default.
        if (IPTVInterface_share.custom_getFreeToPay())
            episodeData.setFree(OperatorDataUtils.canShowFreeEpisodeCorner(album));
        // Needs VIP exactly when a pay mark URL is present for the album.
        episodeData.setNeedVip(!StringUtils.isEmpty(EpisodeDataUtils.getVipPayMarkUrl(album)));
        episodeData.setPrevue(ContentTypeUtils.getContentTypeV2(album.contentTypeV2, album.contentType, album.chnId) == ContentTypeV2.PREVUE);
        // Display text is taken only after order and sub-type are set, since it reads both.
        episodeData.setDisplayText(getDisplayText(compareData));
        episodeData.setPaymentUnlockState(PaymentStateMapper.getEpisodeUnlockState(album));
        episodeData.setVideoStar(isVipFree(album));
        episodeData.setCustomData(compareData);
        return episodeData;
    }

    public static EpisodeData<EpisodeCompareData> buildEpisodeDataFromVideo(IVideo video) {
        if (video == null) return null;
        return buildEpisodeData(video.getAlbum(), video.getForecastTvId());
    }

    /**
     * 从AlbumInfo读取vip mark
     *
     * @param aAlbum AlbumInfo
     * @return vip mark url
     */
    public static String getVipPayMarkUrl(Album aAlbum) {
        // Returns "" for a null album or missing vipInfo. Otherwise the single-type-3 check
        // chooses payMarkUrl over epPayMarkUrl, and that field is returned as is, null included.
        String url = "";
        if (aAlbum == null) {
            return url;
        }

        if (aAlbum.vipInfo != null) {
            if (AlbumListHandler.getAlbumInfoHelper().isSingleType3(aAlbum))
                url = aAlbum.vipInfo.payMarkUrl;
            else
                url = aAlbum.vipInfo.epPayMarkUrl;
        }
        return url;
    }

    public static String getDisplayText(EpisodeCompareData data) {
        if (data != null) {
            // Only a null sub-type falls back to the order, and an empty sub-type is returned as
            // it is. Null data gives "".
            if (null == data.getContentSubType()) {
                return data.getOrder();
            } else {
                return data.getContentSubType();
            }
        }
        return "";
    }

    public static int getPlayOrder2(Album aAlbum) {
        if (aAlbum == null) {
            return -1;
        }

        int order = -1;
        // A series that is also a source type still yields -1.
        if (isPlayableSeries(aAlbum)) {
            order = aAlbum.order;
        }

        LogUtils.d("Player/Ui/EpisodeDataUtils", "getPlayOrder() return ", Integer.valueOf(order));
        return order;
    }

    public static boolean isVipFree(Album aAlbum) {
        // True only for vipCt exactly "0"; a null album or any other value gives false.
        return aAlbum != null && "0".equals(aAlbum.vipCt);
    }

    public static boolean isPlayableSeries(Album aAlbum) {
        return aAlbum != null && aAlbum.isSeries() && !aAlbum.isSourceType();
    }
}
