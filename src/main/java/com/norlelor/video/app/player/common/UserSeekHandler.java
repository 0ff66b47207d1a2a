/*
 * Tracks one user drag-seek and, if ad type 10 or 1001 is shown when it begins, sends the ad
 * manager an event chosen by seek direction when it ends. onSeekBegin records the start progress
 * and arms a pending flag. onSeekEnd consumes the flag, while the two-argument cancel and the
 * abort simply disarm it. A seek that begins during playback also passes 9 to handleTrunkAdEvent.
 * The other overloads are empty.
 */
package com.norlelor.video.app.player.common;

import android.view.View;

import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.List;

/**
 * <pre>
 *     拖动快进
 *
 *     1. 处理快进时的广告事件分发
 * </pre>
 */
final class UserSeekHandler implements IEventInput.OnUserSeekListener{
    private final OverlayContext overlayContext;
    /**
     * Armed only in onSeekBegin and cleared by end, cancel or abort, so an armed seek dispatches
     * at most one ad event.
     */
    private boolean seekAdPending = false;
    /**
     * Start position of the armed seek, compared with the end position to pick the event.
     */
    private int seekStartProgress;

    UserSeekHandler(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }

    /**
     * True only when the shown ad type list is non-empty and contains 10.
     */
    private boolean isBriefAdPlaying(){
        final List<Integer> adTypes = overlayContext.getAdManager().getShownAdType();
        return !ListUtils2.isListEmpty(adTypes) && adTypes.contains(10);
    }

    /**
     * True only when the shown ad type list is non-empty and contains 1001.
     */
    private boolean isSpecialAdShowing() {
        final List<Integer> adTypes = overlayContext.getAdManager().getShownAdType();
        return !ListUtils2.isListEmpty(adTypes) && adTypes.contains(1001);
    }

    @Override
    public void onSeekBegin(View v, int progress) {
        LogUtils.d("OnUserSeekHandler", "onSeekBegin(user)(", v, ", ", progress, ")");

        if (overlayContext.getPlayerManager().isPlaying()) {
            // Runs only while the player is playing, and independently of the pending check below.
            overlayContext.getAdManager().handleTrunkAdEvent(9, false);
        }

        // A second begin before an end overwrites seekStartProgress, so only the latest start is
        // compared.
        if (isBriefAdPlaying() || isSpecialAdShowing()) {
            LogUtils.d("OnUserSeekHandler", "onSeekBegin isBriefAdPlaying = ", isBriefAdPlaying());
            seekAdPending = true;
            seekStartProgress = progress;
        }
    }

    @Override
    public void onSeekCancel(View v, int progress) {
        seekAdPending = false;
    }

    @Override
    public void onSeekModeChanged(View v, IEventInput.SeekMode seekMode) {

    }

    @Override
    public void onSeekProgress(View v, int currentProgress, int totalProgress, int offset) {

    }

    @Override
    public void onSeekEnd(View v, int progress, int seekMode) {
        LogUtils.d("OnUserSeekHandler", "onSeekEnd(progress=", progress, ")");

        if (seekAdPending) {
            int aEvent;
            // A backward seek, such as 500 to 200, dispatches 3306. An equal or forward seek, such
            // as 200 to 200 or 200 to 500, dispatches 3303.
            if (seekStartProgress > progress) {
                aEvent = 3306;
            } else {
                aEvent = 3303;
            }

            overlayContext.getAdManager().dispatchAdEvent(aEvent);
            // Disarming here means a second end without a new begin dispatches nothing.
            seekAdPending = false;
        }
    }

    @Override
    public void onSeekAbort(View v, int progress, int offset, int seekMode) {
        seekAdPending = false;
    }

    @Override public void onSeekBegin(View view, IEventInput.SeekMode seekMode) { }
    @Override public void onSeekEnd(View view, int position, int duration, int maxPosition) { }
    @Override public void onSeekCancel(View view, int position, int duration) { }
    @Override public void onProgressChanged(View view, int position) { }
    @Override public void onSeekStep(View view, int step) { }
    @Override public void onTouchMove(View view, int progress, int direction, int max) { }
    @Override public void onAutoSeek(View view, int progress, int max) { }
    @Override public void onSeekEnd(View view, int progress) { }
    @Override public void onTouchEnd(View view, int progress, int direction, int max) { }
}
