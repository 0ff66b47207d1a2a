/*
 * Logs the end-of-hide trace point, then posts a TimelineNotifyRunnable onto the same handler so
 * the timeline flush runs one message later.
 */
package com.norlelor.video.app.player.generator;

import android.os.Handler;

import com.norlelor.video.app.player.utils.LogHelper;

class LoadingHideRunnable implements Runnable {
    final Handler handler;

    LoadingHideRunnable(StartupLoadingController startupLoadingController, Handler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        LogHelper.logInfo("StartupLoading", "[PERF-LOADING]tm_player.inVideoRenderHideLoadingTravasals");
        this.handler.post(new TimelineNotifyRunnable(this));
    }
}
