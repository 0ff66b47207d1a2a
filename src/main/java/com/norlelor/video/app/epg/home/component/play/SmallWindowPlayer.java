/*
 * Creates and controls one windowed player from a caller-given source type, bundle and state
 * listener, with a multi-event helper from the provider. The released flag is set by release() or
 * by the player's own release callback. This stops release() from calling player.release() again
 * on a player that already released itself. Unlike FocusedPlayer and MultiCardPlayer, startPlay
 * neither checks isPlayerAlready nor initializes the SDK.
 */
package com.norlelor.video.app.epg.home.component.play;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

public class SmallWindowPlayer {
    protected IGalaVideoPlayer player;
    /**
     * True after release() or the player's release callback, and reset to false after each create.
     */
    private boolean released = false;

    public void pause() {
        if (player != null) {
            player.onUserPause();
        }
    }
    public void release() {
        // Skips player.release() when the player already released itself, but still drops the
        // reference.
        if (player != null && !released) {
            player.release();
            LogUtils.d("SmallWindowPlayer", "release player");
        }
        player = null;
        released = true;
    }

    public void changeScreenMode(ScreenMode screenMode) {
        if (player != null) {
            player.changeScreenMode(screenMode);
        }
    }

    public void startPlay(Context context, FrameLayout layout, ViewGroup.LayoutParams params, SourceType sourceType, Bundle bundle, OnPlayerStateChangedListener listener) {
        IMultiEventHelper helper = GetInterfaceTools.getPlayerProvider().createMultiEventHelper();

        PlayerWindowParams windowParams = new PlayerWindowParams(ScreenMode.WINDOWED, params);
        windowParams.setSupportWindowMode(true);
        player = GetInterfaceTools.getPlayerProvider()
                .getGalaVideoPlayerGenerator(sourceType)
                .setContext(context)
                .setViewGroup(layout)
                .setBundle(bundle)
                .setOnPlayerStateChangedListener(listener)
                .setPlayerWindowParams(windowParams)
                .setWindowZoomRatio(new WindowZoomRatio(true, 0.54f))
                .setMultiEventHelper(helper)
                .setOnReleaseListener(new OnReleaseListener() {
                    @Override
                    public void onRelease() {
                        LogUtils.d("SmallWindowPlayer", "auto release player");
                        released = true;
                    }
                }).create();
        // Reset after create so the new player counts as live, overriding any flag left by the
        // previous one.
        released = false;
    }
}
