/*
 * Re-sends each seek range update, with its start and end seconds plus both flags, unchanged to
 * every listener in getListeners() order. The range is not checked, so listeners get it exactly as
 * given.
 */
package com.norlelor.video.app.player.dispatch;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMediaPlayer.OnSeekRangeUpdateListener;

class SeekRangeDispatcher extends ListenerGroup<OnSeekRangeUpdateListener> implements OnSeekRangeUpdateListener {
    SeekRangeDispatcher() {
    }

    @Override
    public void onSeekRangeUpdate(int startSecond, int endSecond, boolean isAbsoluteSeekRange, boolean isSupportSeekTime) {
        for (OnSeekRangeUpdateListener listener : getListeners()) {
            listener.onSeekRangeUpdate(startSecond, endSecond, isAbsoluteSeekRange, isSupportSeekTime);
        }
    }
}
