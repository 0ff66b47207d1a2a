/*
 * Adapts the player SDK's state callbacks to a BgPlayerEventListener. It passes on error, start,
 * rendering, completion and switch callbacks with only the album of the IVideo. Ad callbacks,
 * playback-finished and screen-mode callbacks are only logged. When no listener was given, every
 * forwarding callback logs a warning instead, and onError reports the error as not processed.
 */
package com.norlelor.video.app.epg.ui.bgplay.play;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class BgOnPlayerStateListener implements OnPlayerStateChangedListener {
    /**
     * May be null. Each forwarding method checks it before use and logs a warning when it is
     * missing.
     */
    private final BgPlayerEventListener listener;

    public BgOnPlayerStateListener(BgPlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdEnd(boolean isAd, int type) {
        LogUtils.d("BgOnPlayerStateListener", "onAdEnd");
    }

    @Override
    public void onAdStarted(IVideo video, boolean isAD) {
        LogUtils.d("BgOnPlayerStateListener", "onAdStarted");
    }

    @Override
    public boolean onError(IVideo iVideo, ISdkError iSdkError) {
        // Stays false when there is no listener, so in that case the player is told the error was
        // not processed.
        boolean isProcessed = false;
        if (listener != null) {
            // The listener's verdict becomes this method's return value. The video and the error
            // are dereferenced directly, so both are expected to be non-null.
            isProcessed = listener.onError(iVideo.getAlbum(), iSdkError.toString());
        } else {
            LogUtils.w("BgOnPlayerStateListener", "onError: listener is null");
        }

        return isProcessed;
    }

    @Override
    public void onPlaybackFinished() {
        LogUtils.d("BgOnPlayerStateListener", "onPlaybackFinished");
    }

    @Override
    public void onScreenModeSwitched(ScreenMode screenMode) {
        LogUtils.d("BgOnPlayerStateListener", "onScreenModeSwitched: mode=", screenMode);
    }

    @Override
    public void onStartRending(IVideo iVideo) {
        if (listener != null) {
            listener.onStartRendering(iVideo.getAlbum());
        } else {
            LogUtils.w("BgOnPlayerStateListener", "onStartRending: listener is null");
        }
    }

    @Override
    public void onVideoCompleted(IVideo iVideo) {
        if (listener != null) {
            listener.onVideoCompleted(iVideo.getAlbum());
        } else {
            LogUtils.w("BgOnPlayerStateListener", "onVideoCompleted: listener is null");
        }
    }

    @Override
    public void onVideoStarted(IVideo iVideo) {
        if (listener != null) {
            listener.onVideoStarted(iVideo.getAlbum());
        } else {
            LogUtils.w("BgOnPlayerStateListener", "onVideoStarted: listener is null");
        }
    }

    @Override
    public void onVideoSwitched(IVideo iVideo, boolean isNotifyListPlayer, VideoSource fromSource, VideoSource toSource) {
        // Only the album is passed on. isNotifyListPlayer and the from/to sources are dropped
        // here.
        if (listener != null) {
            listener.onVideoSwitched(iVideo.getAlbum());
        } else {
            LogUtils.w("BgOnPlayerStateListener", "onVideoSwitched: listener is null");
        }
    }
}
