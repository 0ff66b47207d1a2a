package com.norlelor.video.app.player.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.vrs.model.ChannelCarousel;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.feature.KillSystemActivity;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.multiscreen.MultiScreenParams;
import com.norlelor.video.lib.share.common.model.player.AbsPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.CarouselPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.DlnaPushParamBuilder;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.PushPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.QRCodePushParamBuilder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IGalaPlayerPageProvider;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.util.ArrayList;

/**
 * Opens the player page (PlayerActivity) with a builder's parameters, put into the intent under the
 * keys the player's video providers read ("videoType", "albumInfo", "play_list_info", ...).
 */
public class PlayerPageProvider implements IGalaPlayerPageProvider {
    private static final String TAG = "Player/PlayerPageProvider";

    /**
     * A single video that plays at once (DataUtils.JumpKind.PLAY) is the detail page's "single"
     * kind; the other kinds keep their own names.
     */
    @Override
    public String getDetailJumpType(Album album) {
        DataUtils.JumpKind kind = album == null ? null : DataUtils.getJumpKind(album);
        if (kind == null) {
            return "";
        }
        return kind == DataUtils.JumpKind.PLAY ? "single" : kind.name().toLowerCase();
    }

    /**
     * Opens the album detail page (/detail/main) with the builder's values, under the keys the page
     * reads (AlbumDetailActivity's route parameters, "move_task_back"); a card's pingback values stand
     * in for a from or tab source the builder lacks.
     */
    @Override
    public void startAlbumDetailPlayerPage(Context context, AlbumDetailPlayParamBuilder builder) {
        AlbumDetailPlayParamBuilder.PingbackParams pingback = builder.mPingbackParams;
        ARouter.getInstance().build("/detail/main")
                .withSerializable("albumInfo", builder.mAlbumInfo)
                .withSerializable("play_list_info", builder.mPlayParams)
                .withSerializable("bi_recommend", builder.mBIRecommendParams)
                .withString("from", builder.mFrom == null && pingback != null ? pingback.mFrom : builder.mFrom)
                .withString("tab_source", builder.mTabSource == null && pingback != null ? pingback.mTabSource : builder.mTabSource)
                .withString("buy_source", builder.mBuySource)
                .withBoolean("isInfoComplete", builder.mIsComplete)
                .withBoolean("move_task_back", builder.mMoveTaskBack)
                .withFlags(builder.mClearTaskFlag ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : 0)
                .navigation(context);
    }

    @Override
    public void startBasePlayerPage(Context context, BasePlayParamBuilder builder) {
        SourceType sourceType = builder.mPlayParams != null && builder.mPlayParams.sourceType != null
                ? builder.mPlayParams.sourceType : SourceType.VOD;
        Intent intent = createIntent(context, sourceType, builder);
        intent.putExtra("albumInfo", builder.mAlbumInfo);
        intent.putExtra("play_list_info", builder.mPlayParams);
        intent.putExtra("detailorigenalalbum", builder.mDetailOriAlbum);
        intent.putExtra("episodePlayOrder", builder.mPlayOrder);
        intent.putExtra("bi_recommend", builder.mBIRecommendParams);
        if (builder.mClearTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(context, intent);
    }

    @Override
    public void startLivePlayerPage(Context context, LivePlayParamBuilder builder) {
        Intent intent = createIntent(context, SourceType.LIVE, builder);
        intent.putExtra("albumInfo", builder.mAlbum);
        intent.putExtra("playlist", builder.mFlowerList);
        start(context, intent);
    }

    @Override
    public void startCarouselPlayerPage(Context context, CarouselPlayParamBuilder builder) {
        Intent intent = createIntent(context, SourceType.CAROUSEL, builder);
        ChannelCarousel channel = builder.mChannelCarousel;
        if (channel != null) {
            TVChannelCarousel carousel = new TVChannelCarousel();
            carousel.id = channel.id;
            carousel.name = channel.name;
            intent.putExtra("carouselChannel", carousel);
            // the provider's video plays the album's live_channelId (as a channel switch sets it)
            Album album = new Album();
            album.live_channelId = String.valueOf(channel.id);
            album.chnName = channel.name;
            intent.putExtra("albumInfo", album);
        }
        start(context, intent);
    }

    /**
     * A pushed live program (content type "3") plays as PUSH_LIVE, anything else as PUSH_VOD.
     */
    @Override
    public void startPushPlayerPage(Context context, PushPlayParamBuilder builder) {
        MultiScreenParams params = builder.mMultiScreenParams;
        if (params == null) {
            LogUtils.w(TAG, "startPushPlayerPage without push params");
            return;
        }
        SourceType sourceType = "3".equals(params.ctype) ? SourceType.PUSH_LIVE : SourceType.PUSH_VOD;
        Intent intent = createIntent(context, sourceType, builder);
        intent.putExtra("vrsAlbumId", params.aid);
        intent.putExtra("vrsTvId", params.tvid);
        intent.putExtra("album_name", params.title);
        intent.putExtra("history", params.history);
        intent.putExtra("mv_vision_id", params.mv_vision_id);
        intent.putExtra("open_for_oversea", params.openForOversea);
        start(context, intent);
    }

    @Override
    public void startDlnaPushPlayer(Context context, DlnaPushParamBuilder builder) {
        Intent intent = createIntent(context, SourceType.PUSH_DLNA, null);
        intent.putExtra("playUrl", builder.getDirectUrl());
        intent.putExtra("album_name", builder.getPushTitle());
        intent.putExtra("history", String.valueOf(builder.getHistory()));
        intent.putExtra("from", "dlna");
        start(context, intent);
    }

    /**
     * A push scanned from the web page's QR code: its videos (ids from the page) become the pushed
     * playlist ("qrcode_push_list", which PlayerModuleCreator hands the push provider), the first one
     * starts; content type live plays as PUSH_QRCODE_LIVE, VOD as PUSH_QRCODE_VOD.
     */
    @Override
    public void startQRCodePushPlayer(Context context, QRCodePushParamBuilder builder) {
        SourceType sourceType = builder.getPushType() == QRCodePushParamBuilder.PushType.PUSH_QRCODE_VOD
                ? SourceType.PUSH_QRCODE_VOD : SourceType.PUSH_QRCODE_LIVE;
        ArrayList<Album> playlist = new ArrayList<>();
        if (builder.getQRCodeVideoList() != null) {
            for (String id : builder.getQRCodeVideoList()) {
                Album album = new Album();
                album.tvQid = id;
                playlist.add(album);
            }
        }
        if (playlist.isEmpty()) {
            LogUtils.w(TAG, "startQRCodePushPlayer without videos ", builder);
            return;
        }
        Intent intent = createIntent(context, sourceType, null);
        intent.putExtra("vrsTvId", playlist.get(0).tvQid);
        intent.putExtra("album_name", builder.getPushTitle());
        intent.putExtra("open_for_oversea", builder.isOpenforOversea());
        intent.putExtra("tab_source", builder.getTabSrc());
        intent.putExtra("qrcode_push_list", playlist);
        start(context, intent);
    }

    /**
     * The star page ("/search/stars") gets the star's name as its key word and its qipu id; the
     * callers hand the star as a JSON object with "name", "pic" and "qipuId".
     */
    @Override
    public void startStarPage(Context context, PingbackRouterBase router, Object data) {
        Bundle extras = new Bundle();
        if (data instanceof JSONObject) {
            JSONObject star = (JSONObject) data;
            extras.putString("keyWord", star.getString("name"));
            extras.putString("qpId", star.getString("qipuId"));
        }
        extras.putString("from", router == null ? null : router.mFrom);
        ARouter.getInstance().build("/search/stars").with(extras).navigation(context);
    }

    @Override
    public void startPlayerKillSystemPage(Activity activity) {
        activity.startActivity(new Intent(activity, KillSystemActivity.class));
    }

    private static Intent createIntent(Context context, SourceType sourceType, AbsPlayParamBuilder builder) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("videoType", sourceType);
        intent.putExtra("pagecall", SystemClock.uptimeMillis());
        if (builder != null) {
            intent.putExtra("from", builder.mFrom);
            intent.putExtra("tab_source", builder.mTabSource);
            intent.putExtra("buy_source", builder.mBuySource);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtils.i(TAG, "start player page ", intent.getExtras());
        context.startActivity(intent);
    }
}
