/*
 * Serves the home helper's current tab id through the HomeModeTab stub; the helper returns 0 while
 * no current tab is set.
 */
package com.norlelor.video.app.epg.home.data.pingback;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.HomeModeTab;

public class HomePingbackSenderProxy extends HomeModeTab.HomeModeTabStub {
    
    @Override
    public int getTabId() {
        return HomePingbackHelper.getInstance().getTabId();
    }
}
