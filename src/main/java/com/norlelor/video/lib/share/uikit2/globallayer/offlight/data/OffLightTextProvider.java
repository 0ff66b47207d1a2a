package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;

// 关灯信息卡文案
/**
 * Texts of the off-light album card: one info line per video kind (parts joined by the detail
 * page's divider), the people line and the description. Special albums (business type 3) leave
 * out the score.
 */
public class OffLightTextProvider {

    private static SpannableStringBuilder join(Context context, String... parts) {
        SpannableStringBuilder info = new SpannableStringBuilder();
        for (String part : parts) {
            AlbumUIHelper.appendDividedText(context, info, part);
        }
        return info;
    }

    /** Year, episodes updated (or the total), score. */
    public static SpannableStringBuilder buildEpisodeInfo(AlbumDetailInfo detailInfo, Context context) {
        Album album = detailInfo.getAlbum();
        return join(context, AlbumUIHelper.getYear(album), episodeText(album, context),
                AlbumUIHelper.getScoreWithUnit(album, context));
    }

    public static SpannableStringBuilder buildSpecialEpisodeInfo(AlbumDetailInfo detailInfo, Context context) {
        Album album = detailInfo.getAlbum();
        return join(context, AlbumUIHelper.getYear(album), episodeText(album, context));
    }

    /** Programmes by date: issue date, duration, score. */
    public static SpannableStringBuilder buildSourceInfo(AlbumDetailInfo detailInfo, Context context) {
        Album album = detailInfo.getAlbum();
        return join(context, album.getInitIssueTimeFormat(), AlbumUIHelper.getDurationText(album, context),
                AlbumUIHelper.getScoreWithUnit(album, context));
    }

    public static SpannableStringBuilder buildSpecialSourceInfo(AlbumDetailInfo detailInfo, Context context) {
        Album album = detailInfo.getAlbum();
        return join(context, album.getInitIssueTimeFormat(), AlbumUIHelper.getDurationText(album, context));
    }

    /** Single videos: year, duration, score. */
    public static SpannableStringBuilder buildDefaultInfo(AlbumDetailInfo detailInfo, Context context) {
        Album album = detailInfo.getAlbum();
        return join(context, AlbumUIHelper.getYear(album), AlbumUIHelper.getDurationText(album, context),
                AlbumUIHelper.getScoreWithUnit(album, context));
    }

    private static String episodeText(Album album, Context context) {
        String update = AlbumUIHelper.getTvUpdateText(album, context);
        return TextUtils.isEmpty(update) ? AlbumUIHelper.getTvSumText(album, context) : update;
    }

    /** The main actors, else the album's hosts and guests. */
    public static String getActors(AlbumDetailInfo detailInfo) {
        Album album = detailInfo.getAlbum();
        String actors = DataHelper.getMainActor(album);
        return TextUtils.isEmpty(actors) ? getAlbumActors(album) : actors;
    }

    /** Hosts and guests of a programme, joined by "/". */
    public static String getAlbumActors(Album album) {
        String host = DataHelper.getHost(album);
        String guest = DataHelper.getGuest(album);
        if (TextUtils.isEmpty(host)) {
            return guest;
        }
        return TextUtils.isEmpty(guest) ? host : host + "/" + guest;
    }

    public static String getDescription(AlbumDetailInfo detailInfo) {
        return DataHelper.getDesc(detailInfo.getAlbum());
    }
}
