package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.app.Activity;
import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.CarouselPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.DlnaPushParamBuilder;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.PushPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.QRCodePushParamBuilder;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;

/**
 * Opens the player's pages (detail, base, live, carousel, pushed from a phone or by DLNA, star, kill-system).
 */
public interface IGalaPlayerPageProvider {
    String getDetailJumpType(Album album);

    void startAlbumDetailPlayerPage(Context context, AlbumDetailPlayParamBuilder builder);

    void startBasePlayerPage(Context context, BasePlayParamBuilder builder);

    void startLivePlayerPage(Context context, LivePlayParamBuilder builder);

    void startCarouselPlayerPage(Context context, CarouselPlayParamBuilder builder);

    void startPushPlayerPage(Context context, PushPlayParamBuilder builder);

    void startDlnaPushPlayer(Context context, DlnaPushParamBuilder builder);

    void startQRCodePushPlayer(Context context, QRCodePushParamBuilder builder);

    void startStarPage(Context context, PingbackRouterBase router, Object data);

    void startPlayerKillSystemPage(Activity activity);
}
