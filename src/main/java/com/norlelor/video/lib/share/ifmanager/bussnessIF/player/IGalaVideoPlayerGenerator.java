/*
 * Configures and produces an IGalaVideoPlayer through chained setters, each returning the
 * generator, that end in create(). The settings cover window placement (bundle, window params,
 * view group, zoom ratio, context), listeners for state, progress, play time, interaction, exit
 * and release, and shared data objects. setCorePlayerStartup also hands in a PlayerReadyCallback,
 * whose onPlayerReady receives an IGalaVideoPlayer, the same type create() returns.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.norlelor.sdk.player.interact.OnInteractBlockPredictionListener;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.event.OnVideoChangedListener;
import com.norlelor.video.lib.share.sdk.event.OnPlayerPreparedListener;
import com.norlelor.video.lib.share.sdk.event.PlayProgressEventListener;
import com.norlelor.video.lib.share.sdk.event.PlayTimeListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

/**
 * 获得VideoPlayer实例
 */
public interface IGalaVideoPlayerGenerator {

    IGalaVideoPlayerGenerator setBundle(Bundle bundle);

    IGalaVideoPlayerGenerator setPlayerWindowParams(PlayerWindowParams params);

    IGalaVideoPlayerGenerator setViewGroup(ViewGroup viewGroup);

    IGalaVideoPlayerGenerator setWindowZoomRatio(WindowZoomRatio ratio);

    IGalaVideoPlayerGenerator setContext(Context context);

    /**
     * Takes a reuse flag together with the ready callback, so both are set in one chained step.
     */
    IGalaVideoPlayerGenerator setCorePlayerStartup(boolean reuse, PlayerReadyCallback callback);

    IGalaVideoPlayerGenerator setOnPlayerStateChangedListener(OnPlayerStateChangedListener callback);

    @Deprecated
    IGalaVideoPlayerGenerator setOnPlayerPreparedListener(OnPlayerPreparedListener callback);

    IGalaVideoPlayerGenerator setOnSpecialEventListener(SpecialEventSender sender);

    IGalaVideoPlayerGenerator setOnInteractBlockPredictionListener(OnInteractBlockPredictionListener callback);

    IGalaVideoPlayerGenerator setOnInteractiveInfoListener(OnVideoChangedListener callback);

    /**
     * The listener is registered with its own threshold, a percentage here and a long time on
     * setOnPlayTimeArrivalListener below, so each callback carries the point it waits for.
     */
    IGalaVideoPlayerGenerator setOnPlayProgressPercentListener(int percentage, PlayProgressEventListener callback);

    IGalaVideoPlayerGenerator setOnPlayTimeArrivalListener(long time, PlayTimeListener callback);

    IGalaVideoPlayerGenerator setOnExitFullScreenModeCallback(ExitListener callback);

    IGalaVideoPlayerGenerator setShareDataFetch(InfoProvider data);

    IGalaVideoPlayerGenerator setShareDataManage(DetailDataLoader manager);

    IGalaVideoPlayerGenerator setOnReleaseListener(OnReleaseListener callback);

    IGalaVideoPlayerGenerator setMultiEventHelper(IMultiEventHelper helper);

    /**
     * Ends the chain; it takes no arguments, so everything it uses must have been passed to the
     * setters before this call.
     */
    IGalaVideoPlayer create();

}
