/*
 * Waits for the player provider to finish initializing. On success it starts playback only if the
 * window is still visible, attached, unpaused and on the same tab. The start is posted to the
 * item's main-looper handler, so startPlay runs later on that thread.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;

class PlayerInitCallback implements IPlayerProvider.OnStateChangedListener {
    final SuikeVideoWindowItem windowItem;
    final int playIndex;

    PlayerInitCallback(SuikeVideoWindowItem window, int selectedIndex) {
        windowItem = window;
        playIndex = selectedIndex;
    }

    @Override
    public void onSuccess() {
        LogUtils.i(windowItem.TAG, "prepare onSuccess");
        if (windowItem.isPlayItemVisible() && windowItem.mView.isAttached() && !windowItem.mIsPaused && !windowItem.mIsChangeTab) {
            windowItem.registerKeyListener();
            windowItem.mHandler.post(new PlayStartTask(this));
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onCanceled() {
        LogUtils.i(windowItem.TAG,"prepare onCanceled");
    }

}
