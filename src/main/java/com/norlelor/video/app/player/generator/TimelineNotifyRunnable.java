/*
 * Flushes the player timeline recorder; LoadingHideRunnable posts it as the last step of the
 * immediate hide path.
 */
package com.norlelor.video.app.player.generator;

import com.norlelor.video.player.utils.PlayerTimelineRecorder;

class TimelineNotifyRunnable implements Runnable {
    final LoadingHideRunnable owner;

    TimelineNotifyRunnable(LoadingHideRunnable loadingHideRunnable) {
        this.owner = loadingHideRunnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        PlayerTimelineRecorder.INSTANCE.notifyRecord();
    }
}
