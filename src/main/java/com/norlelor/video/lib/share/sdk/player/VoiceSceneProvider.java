/*
 * Supplies scene action data through two getters and narrows a list of AbsVoiceAction to the ones
 * it returns. It is also handed a MultiScreenActionRegistry through onGetSceneAction.
 */
package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.MultiScreenActionRegistry;

import java.util.List;

public interface VoiceSceneProvider {
    List<ISceneActionData> getSceneActions();

    List<AbsVoiceAction> filterVoiceActions(List<AbsVoiceAction> actions);

    List<ISceneActionData> getSceneActionList();

    void onGetSceneAction(MultiScreenActionRegistry registry);
}
