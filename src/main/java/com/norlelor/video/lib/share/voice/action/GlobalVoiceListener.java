/*
 * Gives the voice framework a single global action. The constructor builds one GlobalVoiceAction2
 * around an event of type 18 with an empty keyword, which matches what GlobalVoiceFilter accepts.
 * getVoiceActions hands back that same instance on every call.
 */
package com.norlelor.video.lib.share.voice.action;

import android.content.Context;

import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.voice2.VoiceListenerBase;

import java.util.ArrayList;
import java.util.List;

public class GlobalVoiceListener extends VoiceListenerBase {
    private GlobalVoiceAction2 openAction = null;

    public GlobalVoiceListener(Context context, int displayPriority) {
        super(context, displayPriority);
        if (0 == 0) {
            this.openAction = new GlobalVoiceAction2(VoiceEventFactory.createVoiceEvent(18, ""));
        }
    }

    @Override
    protected List<AbsVoiceAction> getVoiceActions() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("GlobalVoiceListener", "global voice listener do open action");
        }
        // A fresh one-element list is built on each call, so changes a caller makes to it do not
        // carry over to the next call.
        List<AbsVoiceAction> actions = new ArrayList<>();
        actions.add(this.openAction);
        return actions;
    }
}
