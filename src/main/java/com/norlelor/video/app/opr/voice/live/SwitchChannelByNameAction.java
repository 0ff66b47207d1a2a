/*
 * Handles the SwitchChannelByName event by passing the whole event to a SwitchChannelByNameTask on
 * the UI thread, so the name lookup happens there. It always returns true.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.video.app.opr.voice.LiveVoiceAction;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;

class SwitchChannelByNameAction extends LiveVoiceAction {
    final LiveScreenController controller;

    SwitchChannelByNameAction(LiveVoiceController voiceController, VoiceEvent voiceEvent, LiveScreenController controller) {
        super(voiceEvent);
        this.controller = controller;
    }

    @Override
    protected boolean dispatchVoiceEvent(VoiceEvent event) {
        RunUtil.runOnUiThread(new SwitchChannelByNameTask(this, event));
        return true;
    }
}
