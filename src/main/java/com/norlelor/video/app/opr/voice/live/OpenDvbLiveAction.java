/*
 * Handles the OpenDVBLive voice event by logging it and posting an OpenDvbLiveTask to the UI
 * thread. It always returns true, so the event counts as handled.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.core.Log;
import com.norlelor.video.app.opr.voice.LiveVoiceAction;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;

class OpenDvbLiveAction extends LiveVoiceAction {
    /**
     * Screen controller that OpenDvbLiveTask reads through this action.
     */
    final LiveScreenController controller;

    OpenDvbLiveAction(LiveVoiceController voiceController, VoiceEvent voiceEvent, LiveScreenController controller) {
        super(voiceEvent);
        this.controller = controller;
    }

    @Override
    protected boolean dispatchVoiceEvent(VoiceEvent event) {
        Log.d(LiveVoiceController.TAG, "OpenDVBLive");
        RunUtil.runOnUiThread(new OpenDvbLiveTask(this));
        return true;
    }
}
