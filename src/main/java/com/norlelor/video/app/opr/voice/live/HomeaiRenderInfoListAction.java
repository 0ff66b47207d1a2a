/*
 * Takes the "payload" string from the event's extras as a play URL and posts a
 * HomeaiRenderInfoListTask to the UI thread to play it. The event is always reported as handled.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.video.app.opr.voice.LiveVoiceAction;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;

class HomeaiRenderInfoListAction extends LiveVoiceAction {
    final LiveScreenController controller;

    HomeaiRenderInfoListAction(LiveVoiceController voiceController, VoiceEvent voiceEvent, LiveScreenController controller) {
        super(voiceEvent);
        this.controller = controller;
    }

    @Override
    protected boolean dispatchVoiceEvent(VoiceEvent event) {
        LogUtils.d(LiveVoiceController.TAG, "homeaiRenderInfoList()");
        // The payload is logged and passed on unchanged; nothing here inspects its value.
        String playUrl = event.getExtras().getString("payload");
        LogUtils.d(LiveVoiceController.TAG, "homeaiRenderInfoList, payload = ", playUrl);
        RunUtil.runOnUiThread(new HomeaiRenderInfoListTask(this, playUrl));
        return true;
    }
}
