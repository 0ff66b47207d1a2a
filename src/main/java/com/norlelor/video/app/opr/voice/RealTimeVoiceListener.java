/*
 * Voice listener that hands VoiceListenerBase a fixed set of actions under the given category. The
 * constructor copies the caller's list, so later changes to that list do not reach the listener.
 * getVoiceActions returns the internal copy itself.
 */
package com.norlelor.video.app.opr.voice;

import android.content.Context;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.lib.share.voice2.VoiceListenerBase;

import java.util.ArrayList;
import java.util.List;

public class RealTimeVoiceListener extends VoiceListenerBase {
    List<AbsVoiceAction> voiceActions;

    public RealTimeVoiceListener(Context context, int category, List<AbsVoiceAction> actions) {
        super(context, category);
        this.voiceActions=new ArrayList<AbsVoiceAction>();
        voiceActions.addAll(actions);
    }

    @Override
    protected List<AbsVoiceAction> getVoiceActions() {
        return voiceActions;
    }
}
