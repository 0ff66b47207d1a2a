/*
 * Holds at most one player for the MULTI_DIM_CARD source type. startPlay initializes the player
 * SDK through the provider when it is not ready, then creates the player in windowed mode, calling
 * the ReadyListener just before creation. The other public methods forward to the current player
 * and do nothing when there is none. No thread switch is made, so creation runs on the caller's
 * thread or on whichever thread the provider calls onSuccess.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

public class MultiCardPlayer {
    private IGalaVideoPlayer player;

    /**
     * Despite its name, this field holds a ReadyListener, called each time a player is about to be
     * created.
     */
    private ReadyListener playerConfig;
    public interface ReadyListener {
        void onReady();
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        // Returns -1 when no player exists, which tells the caller apart from a real position of
        // 0.
        return -1;
    }

    public void pausePlayer() {
        if (player != null) {
            player.onUserPause();
        }

    }

    /**
     * Releases and forgets the player; calling it again only sets the already-null field to null.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            if (LogUtils.mIsDebug) {
                LogUtils.d("MultiCardPlayer", "release player");
            }
        }
        player = null;
    }

    public void setPlayerConfig(ReadyListener playerConfig) {
        this.playerConfig = playerConfig;
    }

    /**
     * The ReadyListener is notified before the generator builds the player, in windowed mode and
     * with a special-event listener attached.
     */
    private void startPlayerInternal(Context context, FrameLayout layout, ViewGroup.LayoutParams params, Bundle bundle, OnPlayerStateChangedListener listener, SpecialEventSender specialEventSender) {
        if (playerConfig != null) {
            playerConfig.onReady();
        }
        PlayerWindowParams params1 = new PlayerWindowParams(ScreenMode.WINDOWED);
        params1.setSupportWindowMode(true);
        player = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(SourceType.MULTI_DIM_CARD)
            .setContext(context)
            .setViewGroup(layout)
            .setBundle(bundle)
            .setOnPlayerStateChangedListener(listener)
            .setPlayerWindowParams(params1)
            .setWindowZoomRatio(new WindowZoomRatio(true, 0.54f))
            .setOnSpecialEventListener(specialEventSender)
            .create();
        Log.d("MultiCardPlayer", "start Play");
    }

    public void startPlay(Context context, FrameLayout layout, ViewGroup.LayoutParams params, Bundle bundle, OnPlayerStateChangedListener listener, SpecialEventSender specialEventSender) {
        // When the SDK is not ready, creation waits for initialize to succeed. onLoading and
        // onCanceled do nothing, so a canceled init leaves player null and the ReadyListener
        // uncalled.
        if (GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            startPlayerInternal(context, layout, params, bundle, listener, specialEventSender);
        } else {
            GetInterfaceTools.getPlayerProvider().initialize(context, new IPlayerProvider.OnStateChangedListener() {
                public void onLoading() {
                }

                public void onCanceled() {
                }

                @Override
                public void onSuccess() {
                    startPlayerInternal(context, layout, params, bundle, listener, specialEventSender);
                }
            }, true);
        }
    }

    /**
     * Switches content in the existing player and is a no-op when none has been created or after
     * releasePlayer.
     */
    public void switchVideo(IVideo video, String playSourceType) {
        if (player != null) {
            player.switchVideo(video);
        }
    }
}
