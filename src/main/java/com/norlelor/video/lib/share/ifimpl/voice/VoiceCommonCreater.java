package com.norlelor.video.lib.share.ifimpl.voice;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.features.voice.VoiceCommandService;

/**
 * Makes a screen's voice actions from a keyword (or an event type and keyword) and the runnable
 * that carries the command out. InterfaceFetcher creates it by name and calls create().
 */
public class VoiceCommonCreater extends VoiceCommandService.Stub {

    public static VoiceCommandService create() {
        return new VoiceCommonCreater();
    }

    @Override
    public AbsVoiceAction registerCommand(int action, String command, Runnable middleWare, KeyWordType type) {
        return command(VoiceEventFactory.createVoiceEvent(action, command), middleWare, type);
    }

    @Override
    public AbsVoiceAction addCommand(String name, Runnable middleware, KeyWordType type) {
        return command(VoiceEventFactory.createKeywordsEvent(name), middleware, type);
    }

    private static AbsVoiceAction command(VoiceEvent event, final Runnable middleware, KeyWordType type) {
        return new AbsVoiceAction(event, type) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {
                // the runnables act on the screen's views; directives come on the service's thread
                RunUtil.runOnUiThread(middleware);
                return true;
            }
        };
    }
}
