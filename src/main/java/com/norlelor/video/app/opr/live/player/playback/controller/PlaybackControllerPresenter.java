/*
 * Drives a live player's play/pause toggle and an auto-hiding tip view, and reports pause, resume
 * and seek events through pingbacks. A main-looper handler hides the tip view five seconds after
 * onPause arms it, while onStart, onStop, release and onResume cancel that timeout. onStart clears
 * the tip view, so setTipView must follow it, and setTipView and setPlayerCallback must both be
 * called before onResume can toggle playback. onSeekBegin must precede onSeekEnd so the seek
 * distance has a start point.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

import android.os.Looper;
import android.os.Message;

import com.norlelor.video.app.opr.live.pingback.PlayPausePingBack;
import com.norlelor.video.app.opr.live.pingback.SeekPingBack;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;

import java.lang.ref.WeakReference;

public class PlaybackControllerPresenter implements PlaybackControlListener {
    private static final String TAG = "Live/PlaybackControllerPresenter";
    private static final int MSG_HIDE = 100;
    private static final int HIDE_DELAY = 5000;

    /**
     * Built on the main looper, so the delayed hide always runs on the UI thread.
     */
    private final HideHandler hideHandler = new HideHandler(this);
    private LivePlayer mediaPlayer = null;
    /**
     * Cleared by onStart and set by setTipView; it must be non-null when a hide message is
     * delivered, because hideTipIfActive does not check it.
     */
    private TipView playerControlView;
    /**
     * Position given to onSeekBegin, kept until onSeekEnd measures the seek distance from it.
     */
    private int seekStartTime;

    private static class HideHandler extends MonitorHandler {
        /**
         * Only a weak reference, so a queued delayed message does not keep the presenter
         * reachable; if it has been collected, the message is dropped.
         */
        private final WeakReference<PlaybackControllerPresenter> mOwner;

        public HideHandler(PlaybackControllerPresenter owner) {
            super(Looper.getMainLooper());
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mOwner.get() == null) return;

            PlaybackControllerPresenter controllerPresenter = this.mOwner.get();
            switch (msg.what) {
                case MSG_HIDE:
                    // controller timed out, hide control view
                    controllerPresenter.hideTipIfActive(true);
                    return;
            }
        }
    }

    public PlaybackControllerPresenter() {

    }

    /**
     * The timeout path hides with animation, and the play/pause toggle hides instantly.
     */
    private void hideTipIfActive(boolean anim) {
        if (playerControlView.isActive()) {
            playerControlView.hideTipView(anim);
        }
    }

    @Override
    public void onStart() {
        playerControlView = null;
        // Clear all pending messages
        if (hideHandler != null) hideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        hideHandler.removeMessages(MSG_HIDE);
    }

    @Override
    public void onPause() {
        // Reset the hide timeout
        hideHandler.removeMessages(MSG_HIDE);
        // Each onPause restarts the 5000 ms countdown, so the hide comes five seconds after the
        // last call unless something cancels it first.
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
    }

    @Override
    public void setTipView(TipView playerControlView) {
        this.playerControlView = playerControlView;
    }

    @Override
    public void setPlayerCallback(LivePlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onResume() {
        // Cancels the pending timeout hide so it cannot fire after this manual toggle.
        release();
        if (playerControlView == null) {
            LogUtils.e(TAG, "handlePlayPause() playerControlView is null");
            return;
        }

        hideTipIfActive(false);

        if (mediaPlayer == null) {
            LogUtils.e(TAG, "handlePlayPause() mediaPlayer is null");
            return;
        }

        // The toggle follows the player's current state and sends the pingback that matches the
        // action taken.
        if (playerControlView.isActive()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                PlayPausePingBack.sendPause();
            } else {
                mediaPlayer.start();
                PlayPausePingBack.sendResume();
            }
        }
    }

    @Override
    public void release() {
        // Removes only MSG_HIDE messages, whereas onStart clears the whole queue.
        hideHandler.removeMessages(MSG_HIDE);
    }

    @Override
    public void onSeekBegin(int dst) {
        seekStartTime = dst;
    }

    @Override
    public void onSeekEnd(int dst) {
        // Integer division truncates toward zero: a seek from 30000 to 150000 gives 120000 / 60000
        // = 2, and one from 200000 back to 50000 gives -2.
        int timeDiff = dst - seekStartTime;
        timeDiff /= 60000; // convert to minutes
        LogUtils.i(TAG, "onSeekEnd: seekTime=" , timeDiff);
        // Prevent seeking backward from causing negative values in pingback
        // Report 1 if seeking by less than a minute
        int playTime = Math.abs(timeDiff) < 1 ? 1 : Math.abs(timeDiff);

        // The pingback carries the formatted destination position, not the start.
        String startTime = StringUtils.stringForTime(dst);
        SeekPingBack.sendSeek(startTime, playTime);
    }
}
