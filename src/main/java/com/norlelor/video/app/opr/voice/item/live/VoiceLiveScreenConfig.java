/*
 * Holds a screen mode for the voice live small window by passing the given mode to
 * LiveScreenModeHolder, adding nothing of its own.
 */
package com.norlelor.video.app.opr.voice.item.live;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;

/**
 * 语音场景-直播小窗模式
 */
public class VoiceLiveScreenConfig extends LiveScreenModeHolder {

    public VoiceLiveScreenConfig(OprLiveScreenMode screenMode) {
        super(screenMode);
    }
}
