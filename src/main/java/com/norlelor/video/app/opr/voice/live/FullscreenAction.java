/*
 * Handles the voice event built with type 19 and an empty keyword. It checks that the spoken
 * keyword is one fixed phrase and, if so, posts a FullscreenTask to the UI thread. A false return
 * leaves the event unclaimed by this action.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenController;

class FullscreenAction extends AbsVoiceAction {
    /**
     * Screen controller that FullscreenTask reads when it runs on the UI thread.
     */
    final LiveScreenController controller;

    FullscreenAction(LiveVoiceController voiceController, VoiceEvent voiceEvent, LiveScreenController controller) {
        super(voiceEvent);
        this.controller = controller;
    }

    @Override
    protected boolean dispatchVoiceEvent(VoiceEvent event) {
        String keyword = event.getKeyword();
        LogUtils.d(LiveVoiceController.TAG, "keyword = ", keyword);
        // A null, empty or any other keyword returns false; only an exact match with the fixed
        // phrase goes on.
        if (keyword == null || "".equals(keyword) || !"全屏播放".equals(keyword)) {
            return false;
        }
        RunUtil.runOnUiThread(new FullscreenTask(this));
        return true;
    }
}
