/*
 * Carries a UIKit engine id and its page info model as one event, with both printed by toString.
 */
package com.norlelor.video.app.opr.voice.model;

import com.norlelor.uikit.model.PageInfoModel;

public class VoiceSearchDataEvent {
    public int uikitEngineId;
    public PageInfoModel pageInfoModel;

    @Override
    public String toString() {
        return "VoiceSearchDataEvent{" + "uikitEngineId=" + uikitEngineId + ", pageInfoModel="
                + pageInfoModel +
                '}';
    }
}
