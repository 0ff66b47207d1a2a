/*
 * Runs on the UI thread to switch channels by a spoken name. It reads the "payload" name from the
 * event and asks the voice extension API for a matching LiveChannelModel. When that model's id is
 * not empty, the model is normalized and then applied in full-screen mode.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.core.Log;
import com.norlelor.video.app.opr.live.player.LiveEntry;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;

class SwitchChannelByNameTask implements Runnable {
    final SwitchChannelByNameAction action;
    final VoiceEvent event;

    SwitchChannelByNameTask(SwitchChannelByNameAction action, VoiceEvent event) {
        this.action = action;
        this.event = event;
    }

    @Override
    public void run() {
        String payload = this.event.getExtras().getString("payload");
        LogUtils.d(LiveVoiceController.TAG, "SwitchChannelByName, payload = ", payload);
        LiveChannelModel model = (LiveChannelModel) ModuleApiProvider.getVoiceExtendApi().getLiveChannelInfoByName(payload);
        LogUtils.d(LiveVoiceController.TAG, "SwitchChannelByName, model = ", model);
        // An id that StringUtils reports as empty skips the switch and is only logged.
        if(!StringUtils.isEmpty(model.getId())){

            // Normalization runs on the same model object before applyChannelMode, so the
            // controller receives the normalized channel.
            new LiveEntry().normalizeChannel(model);
            this.action.controller.applyChannelMode(
                    model, OprLiveScreenMode.FULLSCREEN);
        } else{
            Log.d(LiveVoiceController.TAG, "SwitchChannelByName, channelId parse is null!");
        }
    }
}
