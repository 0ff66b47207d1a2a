/*
 * Declares the ToBVoice module, which mostly hands out voice helpers: a page voice adapter, two
 * command models that are nested interfaces of IXiriModel, an ActivityLifeCycle and a
 * GalaMediaSessionController, all through GET calls. One SEND call takes a list of AbsVoiceAction
 * together with a PlayerVoiceContext. Method ids run from 0 to 5 in declaration order, and @Keep
 * stops code shrinking from removing or renaming the interface.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerVoiceContext;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.ActivityLifeCycle;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.GalaMediaSessionController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.IXiriModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.PageVoiceAdapter;

import java.util.List;

@ModuleApi(id = 0x3B800000, name = "ToBVoice")
@Keep
public interface IToBVoiceApi extends IMMApi {

    @Method(id = 0, type = MethodType.GET)
    PageVoiceAdapter getPageVoiceAdaper();

    @Method(id = 1, type = MethodType.GET)
    IXiriModel.IJustLookVoiceCommandModel getJustLookVoiceCommandModel();

    @Method(id = 2, type = MethodType.GET)
    IXiriModel.IHomeTabVoiceCommandModel getHomeTabVoiceCommandModel();

    /**
     * The only SEND here; because it returns nothing, any effect shows only through the list and
     * context passed in or through the implementation's own state.
     */
    @Method(id = 3, type = MethodType.SEND)
    void addCustomVoiceActions(List<AbsVoiceAction> actionsList, PlayerVoiceContext galaTvContentd);

    @Method(id = 4, type = MethodType.GET)
    ActivityLifeCycle getActivityLifeCycle();

    @Method(id = 5, type = MethodType.GET)
    GalaMediaSessionController getGalaMediaSessionController();
}
