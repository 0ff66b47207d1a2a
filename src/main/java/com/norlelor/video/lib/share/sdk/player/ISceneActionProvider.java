package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.MultiScreenActionRegistry;

import java.util.List;

/**
 * Gives the multi-event helper the actions of the player's current scene.
 */
public interface ISceneActionProvider {
    void onGetSceneAction(MultiScreenActionRegistry registry);

    List<ISceneActionData> onGetSceneActionData();

    List<ISceneActionData> onGetSceneActionDataVoice();

    List<AbsVoiceAction> getSupportedPlaybackVoices(List<AbsVoiceAction> actions);
}
