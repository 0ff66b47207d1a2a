/*
 * Holds the AI-watch player inside a given container. createPlayer builds the player from a bundle
 * tagged as an AIWATCH source. onVideoChanged either makes the current video fullscreen or asks
 * the player to switch, and key and screen-mode calls are forwarded only while a player exists.
 * releasePlayer releases the player and removes its view from the container, so player and
 * playerView are null before createPlayer and after releasePlayer.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

public class AIWatchPlayerPanel implements ViewPanelListener {
    private final String tag = "aiwatch/AIWatchPlayerPanel";
    private IGalaVideoPlayer player = null;
    private Context context;
    private ViewGroup container;
    private View playerView = null;

    public AIWatchPlayerPanel(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.container = viewGroup;
    }

    /**
     * Compares tvIds. If tvId "A" is playing and "A" is chosen, the player goes fullscreen; if "B"
     * is chosen, or nothing is playing, the switch event is sent with the video. The chosen
     * video's tvId must be non-null.
     */
    @Override
    public void onVideoChanged(IVideo video) {
        if (this.player == null) {
            LogUtils.e(tag, "changeVideo, mGalaVideoPlayer is null!!");
            return;
        }
        if (video == null) {
            LogUtils.e(tag, "changeVideo, video is null!!");
            return;
        }
        IVideo curPlayingVideo = this.player.getVideo();
        boolean isPlayingVideo;
        if (curPlayingVideo == null) {
            isPlayingVideo = false;
            LogUtils.i(tag, "changeVideo, mPlayer.getVideo() is null!!");
        } else {
            isPlayingVideo = video.getTvId().equals(curPlayingVideo.getTvId());
        }
        LogUtils.i(tag, "changeVideo, isPlayingVideo=", isPlayingVideo, ", video=", video);
        if (isPlayingVideo) {
            this.player.changeScreenMode(ScreenMode.FULLSCREEN);
        } else {
            // ask the player to switch to this video
            this.player.notifyPlayerEvent(12, video);
        }
    }

    /**
     * A null bundle is replaced by a new one. The entry bitmap is attached only when station_id is
     * missing, null, empty or parses to -1. For example, "12" gets no bitmap, while null becomes
     * "-1" and gets one.
     */
    public void createPlayer(Bundle bundle, PlayerWindowParams windowParams, OnPlayerStateChangedListener playerListeners, SpecialEventSender whenEventDispatch,
            Bitmap bitmap) {
        LogUtils.i(tag, ">> createPlayer--bundle\uff1a" + bundle);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("videoType", SourceType.AIWATCH);

        String stationId = bundle.getString("station_id", "-1");
        if (StringUtils.isEmpty(stationId) || StringUtils.parseInt(stationId) == -1) {
            bundle.putParcelable("ai_watch_enter_image_bitmap", bitmap);
        }

        WindowZoomRatio windowZoomRatio = new WindowZoomRatio(true, 0.54f);
        player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SourceType.AIWATCH)
                .setContext(context)
                .setViewGroup(container)
                .setBundle(bundle)
                .setOnPlayerStateChangedListener(playerListeners)
                .setPlayerWindowParams(windowParams)
                .setWindowZoomRatio(windowZoomRatio)
                .setOnSpecialEventListener(whenEventDispatch)
                .create();
        player.setDelayStartRendering(true);
        playerView = player.getPlayerView();
        LogUtils.i(tag, "<< createPlayer end");
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        LogUtils.d(tag, ">> dispatchKeyEvent:", keyEvent);
        if (this.player == null) {
            return false;
        }
        return this.player.handleKeyEvent(keyEvent);
    }

    @Override
    public void changeScreenMode(ScreenMode zoomMode) {
        if (this.player != null) {
            this.player.changeScreenMode(zoomMode);
        }
    }

    /**
     * The player is released before its view is removed from the container, hidden and dropped.
     */
    public void releasePlayer() {
        LogUtils.i(tag, ">> releasePlayer");
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        this.container.removeView(playerView);
        if (this.playerView != null) {
            this.playerView.setVisibility(View.GONE);
            this.playerView = null;
        }
    }
}
