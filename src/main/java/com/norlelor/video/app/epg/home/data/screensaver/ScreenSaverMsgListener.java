/*
 * Reacts to screen saver status changes: starting does nothing, while stopping hands a null
 * message to the module registered under the name "Msg".
 */
package com.norlelor.video.app.epg.home.data.screensaver;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.api.IMsgApi;
import com.norlelor.video.module.v2.ModuleManager;

public class ScreenSaverMsgListener implements IScreenSaverStatusDispatcher.IStatusListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        ModuleManager.getModule("Msg", IMsgApi.class).onMessage(null);
    }
}
