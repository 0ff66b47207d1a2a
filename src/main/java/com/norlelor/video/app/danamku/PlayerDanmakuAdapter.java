/*
 * Answers the engine's playback queries by reading the player manager and current video from
 * OverlayContext on every call, with nothing cached.
 */
package com.norlelor.video.app.danamku;

import android.view.View;

import app.danmaku.player.PlaybackInfo;
import com.norlelor.video.share.player.framework.OverlayContext;

public class PlayerDanmakuAdapter implements PlaybackInfo {
    private OverlayContext overlayContext;

    public PlayerDanmakuAdapter(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }

    /**
     * Not part of PlaybackInfo; DanmakuSdkController's state provider maps it to 2 or 1.
     */
    public boolean isPlaying() {
        return overlayContext.getPlayerManager().isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return overlayContext.getPlayerManager().getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return overlayContext.getPlayerManager().getDuration();
    }

    /**
     * Reports false for any view.
     */
    @Override
    public boolean isViewAttached(View contentView) {
        return false;
    }

    @Override
    public String getTvId() {
        return overlayContext.getVideoProvider().getCurrent().getTvId();
    }
}
