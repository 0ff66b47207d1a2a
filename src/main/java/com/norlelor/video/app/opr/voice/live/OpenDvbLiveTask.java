/*
 * Runs on the UI thread for OpenDVBLive. Like FullscreenTask, it puts the action's screen
 * controller into full-screen mode; only its log message differs.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.core.Log;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;

class OpenDvbLiveTask implements Runnable {
    final OpenDvbLiveAction action;

    OpenDvbLiveTask(OpenDvbLiveAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        Log.d(LiveVoiceController.TAG, "OpenDVBLive");
        this.action.controller.setScreenMode(OprLiveScreenMode.FULLSCREEN);
    }
}
