/*
 * Answers home-mode queries from other modules by reading the current and previous modes from
 * StartModeManager.
 */
package com.norlelor.video.app.epg.home;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper;

public class HomeModeHelper extends IHomeModeHelper.Wrapper {
    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper
    public String getProxyType() {
        return StartModeManager.getInstance().getCurrentMode();
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper
    public String getLastProxyType() {
        return StartModeManager.getInstance().getPreviousMode();
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper
    public boolean isChildMode() {
        return StartModeManager.getInstance().isChildMode();
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper
    public boolean isAgedMode() {
        return StartModeManager.getInstance().isElderMode();
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper
    public boolean isNormalMode() {
        return StartModeManager.getInstance().isNormalMode();
    }

    @Override // com.norlelor.video.lib.share.ifmanager.bussnessIF.homemode.IHomeModeHelper
    public void saveNextStartModeToSp(String nextMode) {
        StartModeManager.getInstance().saveNextStartMode(nextMode);
        StartModeManager.getInstance().setCurrentMode(nextMode);
    }
}
