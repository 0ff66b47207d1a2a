/*
 * Turns the player's screen saver on or off through PlayerCallback in response to playback events.
 * Two flags keep the calls paired, and after release neither toggle acts. The constructor disables
 * the screen saver at once, and release re-enables it, drops the callback and marks the observer
 * released.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;

public class ScreenSaverObserver implements PlayerEventListener {
    private static final String TAG = "Player/Lib/App/ScreenSaverObserver";
    /**
     * True while the screen saver is on and may be disabled. A disable sets it false and an enable
     * sets it true, so repeated calls of one kind act only once.
     */
    private boolean disableScreenSaver = true;
    /**
     * Set only by release; once true, both toggles and release do nothing.
     */
    private boolean enableScreenSaver = false;
    private PlayerCallback player;

    @Override
    public void onRenderingStarted(ExtendedMediaPlayer playerParam, IVideo video) {
    }

    public ScreenSaverObserver(PlayerCallback player) {
        this.player = player;
        disableScreenSaver("setupPlayer");
    }

    /**
     * Re-enables only when not yet released, then marks the observer released; a second release is
     * a no-op.
     */
    public void release() {
        if (!this.enableScreenSaver) {
            enableScreenSaver("release");
            this.enableScreenSaver = true;
            this.player = null;
        }
    }

    private void disableScreenSaver(String from) {
        if (!this.enableScreenSaver && this.disableScreenSaver) {
            LogUtils.e(TAG, "disableScreenSaver,from=" + from);
            this.disableScreenSaver = false;
            this.player.setScreenSaverEnabled(false, from);
        }
    }

    private void enableScreenSaver(String from) {
        if (!this.enableScreenSaver && !this.disableScreenSaver) {
            LogUtils.e(TAG, "enableScreenSaver,from=" + from);
            this.disableScreenSaver = true;
            this.player.setScreenSaverEnabled(true, from);
        }
    }

    @Override
    public void onVideoLoaded(ExtendedMediaPlayer playerParam, IVideo video) {
        enableScreenSaver("onCompleted");
    }

    @Override
    public void onCompleted2(ExtendedMediaPlayer playerParam, IVideo video) {
    }

    @Override
    public boolean onErrorHandled(ExtendedMediaPlayer playerParam, IVideo video, ISdkError error) {
        return false;
    }

    @Override
    public void onPrepared(ExtendedMediaPlayer playerParam, IVideo video) {
        disableScreenSaver("onPrepared");
    }

    @Override
    public void onStarted2(ExtendedMediaPlayer playerParam, IVideo video) {
        enableScreenSaver("sleep");
    }

    @Override
    public void onPaused(ExtendedMediaPlayer playerParam, IVideo video) {
    }

    @Override
    public void onSeeked(ExtendedMediaPlayer playerParam, IVideo video, int msec, boolean isFromUser) {
        // Only a msec of exactly 1 toggles; other values are ignored.
        if (msec == 1) {
            disableScreenSaver("onAdStarted");
        }
    }

    @Override
    public void onSeekProgress(ExtendedMediaPlayer playerParam, IVideo video, int msec) {
        if (msec == 1) {
            enableScreenSaver("onAdEnd");
        }
    }

    @Override
    public void onBufferChanged(ExtendedMediaPlayer playerParam, IVideo video, boolean isStart) {
        // Runs for both buffer start and end, because isStart is not read.
        disableScreenSaver("onStarted");
    }

    @Override
    public void onStopped2(ExtendedMediaPlayer playerParam, IVideo video) {
        enableScreenSaver("onStopping");
    }

    @Override
    public void onVideoChanged(ExtendedMediaPlayer playerParam, IVideo video) {
        disableScreenSaver("wakeUp");
    }

    @Override
    public void onReleased(ExtendedMediaPlayer playerParam, IVideo video) {
    }
}
