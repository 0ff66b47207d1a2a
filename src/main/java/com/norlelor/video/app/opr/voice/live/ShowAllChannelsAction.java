/*
 * Handles the OpenDVBLiveAllChannels voice event by posting a ShowAllChannelsTask to the UI
 * thread, and always reports the event as handled. The task reaches the screen controller through
 * this action.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.core.Log;
import com.norlelor.video.app.opr.voice.LiveVoiceAction;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;

class ShowAllChannelsAction extends LiveVoiceAction {
    final LiveScreenController controller;

    ShowAllChannelsAction(LiveVoiceController voiceController, VoiceEvent voiceEvent, LiveScreenController controller) {
        super(voiceEvent);
        this.controller = controller;
    }

    @Override
    protected boolean dispatchVoiceEvent(VoiceEvent event) {
        Log.d(LiveVoiceController.TAG, "OpenDVBLiveAllChannels");

        RunUtil.runOnUiThread(new ShowAllChannelsTask(this));
        return true;
    }
}
