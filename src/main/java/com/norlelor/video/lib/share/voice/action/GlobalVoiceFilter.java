/*
 * Accepts a voice event only when it is non-null and its type is 18, the type GlobalVoiceListener
 * gives its action's event, and logs each decision.
 */
package com.norlelor.video.lib.share.voice.action;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.IVoiceFilter;
import com.norlelor.video.widget.util.LogUtils;

public class GlobalVoiceFilter implements IVoiceFilter {
    @Override
    public boolean accept(AbsVoiceAction action, VoiceEvent event) {
        boolean isDispatch = event != null && event.getType() == 18;
        LogUtils.d("GlobalVoiceFilter", "accepted = ", Boolean.valueOf(isDispatch));
        return isDispatch;
    }
}
