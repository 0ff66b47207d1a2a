/*
 * Static helpers that open player-related pages from an album. The detail, player and star pages
 * go through the player page provider from GetInterfaceTools. Each first fills a play-parameter
 * builder with the album, the source fields and the play parameters. The playlist page is opened
 * instead through an ARouter route to a web page, with the album and playlist id as extras. No
 * state is kept between calls.
 */
package com.norlelor.video.lib.share.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.pingback.PingbackParamHolder;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.util.HashMap;

public class ActionUtils {

    /**
     * 进入详情页
     *
     * @param context
     * @param album
     * @param detailType 视图类型
     * @param isFromType 来源
     * @param buySource 购买来源
     * @return void
     */
    public static void toDetailPage(final Context context, Album album, int detailType , String isFromType, PlayParams playParams, String buySource , AIWatchBIRecommendParams params) {
        AlbumDetailPlayParamBuilder builder = new AlbumDetailPlayParamBuilder();
        builder.setAlbumInfo(album);
        builder.setFrom(isFromType);
        builder.setBuySource(buySource);
        // The tab source is read from PingBackUtils at call time instead of being passed in.
        builder.setTabSource(PingBackUtils.getTabSrc());
        builder.setPlayParam(playParams);
        builder.setBIRecommendParams(params);
        // The detail type is written straight to the builder field; no setter is used.
        builder.mDetailType = detailType;
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(context, builder);
    }

    /**
     * 进入播放列表页

     * @param album
     * @param playlistQid
     * @return void
     */
    public static void toPlayListPage(final Context context, Album album, @NonNull String playlistQid, String buySource, String from) {
		 HashMap<String, Object> playVideo = new HashMap<String, Object>();
		 // The album's tvQid goes into the web page's business parameters for the "startVideo"
		 // action.
		 playVideo.put("tvQid", album.tvQid);
        Postcard postcard = ARouter.getInstance().build("/web/common").withBoolean("needPlayFunc", true)
                .withInt("play_type", -1)
                .withString("id", playlistQid)
                .withString("from", from)
                .withSerializable("album", album)
                .withString("businessParams", WebUtils.generateBusinessParams("startVideo", playVideo));
        // The tab name is added as resGroupId only when the current pingback page is MultiSubject.
        if (PingbackPageResolver.getPingbackPage(context) == PingbackPage.MultiSubject) {
            postcard.withString("resGroupId", PingbackParamHolder.getInstance().getTabName());
        }
        postcard.navigation(context);
    }

    /**
     * 进入播放页
     *
     * @param pingbackParams pingback参数
     */
    public static void toPlayerPage(final Context context,
                                    @NonNull Album album,
                                    @Nullable AlbumDetailPlayParamBuilder.PingbackParams pingbackParams) {
        // Empty strings stand in when pingbackParams is null, so the builder always receives
        // non-null from and tab source values.
        String tabFrom = "";
        String tabSource = "";
        if (pingbackParams != null) {
            tabFrom = pingbackParams.mFrom;
            tabSource = pingbackParams.mTabSource;
        }

        BasePlayParamBuilder builder = new BasePlayParamBuilder();
        PlayParams playParams = new PlayParams();
        // Always treated as video on demand.
        playParams.sourceType = SourceType.VOD;

        builder.setPlayParams(playParams);
        builder.setTabSource(tabSource);
        builder.setFrom(tabFrom);
        builder.setAlbumInfo(album);

        // Play order is passed only for series albums that are not source type.
        if (album.isSeries() && !album.isSourceType()) {
            builder.setPlayOrder(album.order);
        }

        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(context, builder);
    }

    public static void toStarPage(final Context context, PingbackRouterBase mRouter, Object o) {
        // The router and object are handed to the provider unchanged.
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startStarPage(context,mRouter, o);
    }


    /**
     * 进入详情页
     *
     * @param context
     * @param album
     * @param isFromType 来源
     * @return void
     */
    public static void toDetailPage(final Context context, Album album, String isFromType, PlayParams playParams) {
        // Shorter overload with no buy source, detail type or recommendation parameters.
        AlbumDetailPlayParamBuilder builder = new AlbumDetailPlayParamBuilder();
        builder.setAlbumInfo(album);
        builder.setFrom(isFromType);
        builder.setTabSource(PingBackUtils.getTabSrc());
        builder.setPlayParam(playParams);
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(context, builder);
    }

    /**
     * 进入详情页
     *
     * @param context
     * @param detailType 视图类型
     * @param album
     * @param pingbackParams pingback参数
     */
    public static void toDetailPage(Context context, int detailType, @NonNull Album album, @Nullable AlbumDetailPlayParamBuilder.PingbackParams pingbackParams) {
        AlbumDetailPlayParamBuilder builder = new AlbumDetailPlayParamBuilder();
        // Unlike the other detail overloads, pingback data comes in as one object and no tab
        // source is read from PingBackUtils.
        builder.mDetailType = detailType;
        builder.setAlbumInfo(album);
        builder.setPingbackParams(pingbackParams);

        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(context, builder);
    }
}
