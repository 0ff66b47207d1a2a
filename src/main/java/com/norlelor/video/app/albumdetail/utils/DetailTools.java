/*
 * Helpers for the album detail page: deciding whether an album can still be subscribed to,
 * checking whether a video appears in the current episode list, launching the album player, and
 * sizing drawables or reading background padding. canSubscribe picks one of two private finish
 * checks by the album's video kind. isInPlaylist reads the episode entity from the activity's
 * detail view model, so that view model has to exist when it is called.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;

import java.util.List;

public class DetailTools {
    public static boolean canSubscribe(Album videoInfo) {
        if (videoInfo == null) {
            return false;
        }
        // Only the episode and source kinds can be subscribable; any other kind falls through to
        // false.
        VideoKind videoKind = AlbumInfoTools.getVideoKind(videoInfo);
        // For example, an episode album with tvCount 10 and tvsets 20 is unfinished, so
        // subscribing is allowed.
        if ((videoKind == VideoKind.ALBUM_EPISODE && !episodeHasBeenFinished(videoInfo)) ||
            (videoKind == VideoKind.ALBUM_SOURCE && !sourceHasBeenFinished(videoInfo))) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailTools", "canSubscribeResource");
            }
            return true;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailTools", "can not SubscribeResource!!!");
        }
        return false;
    }

    private static boolean episodeHasBeenFinished(Album albumInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailTools", "episodeHasBeenFinished getEpgInfoAlbum :" + albumInfo);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailTools", "episodeHasBeenFinished tvcount :" + albumInfo.tvCount + " ,tvsets : " + albumInfo.tvsets);
        }
        if (albumInfo == null) {
            return true;
        }
        // tvsets 0 means the total is unknown and counts as unfinished, e.g. tvCount 5 with tvsets
        // 0 returns false, while tvCount 20 with tvsets 20 returns true.
        if (albumInfo.tvsets == 0) {
            return false;
        } else if (albumInfo.tvCount >= albumInfo.tvsets) {
            return true;
        }
        return false;
    }

    private static boolean sourceHasBeenFinished(Album albumInfo) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailTools", "sourceHasBeenFinished isFinish :" + albumInfo.isFinish);
        }
        // Only isFinish equal to 1 marks a source album as finished; any other value, including 0,
        // means it is still updating.
        if (albumInfo.isFinish == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取背景Drawable的padding
     */
    public static Rect getBgDrawablePadding(Drawable heaerBgDrawable) {
        // A null drawable gives an all-zero Rect instead of null, so callers can always read its
        // fields.
        Rect bgPaddingRect = new Rect();
        if (heaerBgDrawable != null) {
            heaerBgDrawable.getPadding(bgPaddingRect);
        }
        LogUtils.d("DetailTools","getBgDrawablePadding: "+bgPaddingRect);
        return bgPaddingRect;
    }

    public static boolean isInPlaylist(Activity activity, Album video) {
        boolean isInPlayList = false;

        EpisodeEntity playlistInfo = DetailDataManager.getViewModel(activity).getPageInfo();
        if (playlistInfo == null || video == null) {
            return false;
        }

        List<EpisodeEntity.EpisodeItem> latestPlayTVList = playlistInfo.getEpisodeAlbums();
        if (ListUtils.isEmpty(latestPlayTVList)) {
            return false;
        }

        // Matches by tvQid against each item's forecastAlbum. A video with an empty tvQid never
        // matches, so the loop runs to the end and the method returns false.
        for (EpisodeEntity.EpisodeItem latestPlayTV : latestPlayTVList) {
            String tvQid = video.tvQid;
            if (!StringUtils.isEmpty(tvQid)) {
                Album forecastAlbum = latestPlayTV.forecastAlbum;
                if (forecastAlbum != null && tvQid.equals(forecastAlbum.tvQid)) {
                    isInPlayList = true;
                    break;
                }
            }
        }

        return isInPlayList;
    }

    /**
     * 是否登陆
     */
    public static boolean isLogin2(Context context) {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(context);
    }

    public static void startAlbumPlayer(Activity activity, Album albumInfo) {
        // The player gets the page's from value (the resolver is passed _rec), the page buy source
        // and the global tab source, and the play params are marked complete.
        String from = PingbackPageResolver.getPageFrom(activity, "_rec");
        String pageBuySource = PingbackPageResolver.getPageBuySource(activity);
        String tabSrc = PingBackUtils.getTabSrc();
        AlbumDetailPlayParamBuilder builder = new AlbumDetailPlayParamBuilder();

        builder.setAlbumInfo(albumInfo);
        builder.setFrom(from);
        builder.setBuySource(pageBuySource);
        builder.setTabSource(tabSrc);
        builder.setIsComplete(true);

        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(activity, builder);
    }

    public static void setCompoundDrawableSized(TextView textView, Drawable drawable,
                                                int width, int height) {
        if (drawable != null) {
            // A requested size can only shrink the drawable: a positive value is capped at the
            // intrinsic size, and zero or a negative value keeps the intrinsic size. For example,
            // width 40 on a 64-wide icon gives 40, and width 100 gives 64.
            int w = width > 0 ? Math.min(width, drawable.getIntrinsicWidth()) : drawable.getIntrinsicWidth();
            int h = height > 0 ? Math.min(height, drawable.getIntrinsicHeight()) : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, w, h);
        }

        // setCompoundDrawables uses the bounds already on the drawable, so they must be set first.
        // Passing null for the other three sides also removes any top, right or bottom drawable.
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
