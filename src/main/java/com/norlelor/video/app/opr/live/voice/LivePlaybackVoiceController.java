/*
 * Turns voice handling on and off for live playback. The state is 0 before any call, 1 after start
 * and 2 after stop, so a repeated call to the same method is ignored. Only in window mode does the
 * shared custom-interaction store get a "live" entry on start and lose it on stop.
 */
package com.norlelor.video.app.opr.live.voice;

import android.content.Context;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.opr.voice.BaseVoiceController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayMode;

import java.util.List;

/**
 * 直播播放页语音助手
 */


public class LivePlaybackVoiceController extends BaseVoiceController {
    /** 语音初始化状态 */
    private int state = 0;

    public LivePlaybackVoiceController(Context context, LivePlayMode playMode) {
        super(context);
        setPlayMode(playMode);
    }

    public void startVoiceAction(List<AbsVoiceAction> voiceActions) {
        LogUtils.d("LivePlaybackVoiceController", "start voice action, mState = ", state);

        if (state == 1) {
            return;
        }
        registerRealTimeListener(voiceActions);

        if (isWindowMode()) {
            // The value stored under "live" is the store's own current getAll result.
            ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().put("live", ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().getAll());
        } else {
            LogUtils.d("LivePlaybackVoiceController", "playback fullscreen not enableCustomUserInteractions");
        }

        state = 1;
    }

    public void stopVoiceAction() {
        LogUtils.d("LivePlaybackVoiceController", "stop voice action, mState = ", state);

        // A stop before any start still runs, because only state 2 returns early.
        if (state == 2) {
            return;
        }

        unregisterRealTimeListener();

        if (isWindowMode()) {
            ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().remove("live");
        } else {
            LogUtils.d("LivePlaybackVoiceController", "playback fullscreen not disableCustomUserInteractions");
        }
        state = 2;
    }
}
