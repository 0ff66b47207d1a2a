/*
 * Runs on the UI thread after FullscreenAction matches its keyword, and switches the owning
 * action's screen controller to full-screen mode.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.core.Log;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;

class FullscreenTask implements Runnable {
    final FullscreenAction action;

    FullscreenTask(FullscreenAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        Log.d(LiveVoiceController.TAG, "fullscreen");
        this.action.controller.setScreenMode(OprLiveScreenMode.FULLSCREEN);
    }
}
