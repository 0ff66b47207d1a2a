package com.norlelor.video.app.player.bridge;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveReason;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.IActiveStateListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IActiveStateChangeHandler;

/**
 * Hands the app's active/inactive changes (the active-state dispatcher) on to the player, which
 * passes them to the SDK (IPlayerProvider.updateActiveState). PlayerApplication registers it.
 */
public class ActiveStateChangeHandler implements IActiveStateChangeHandler, IActiveStateListener {
    @Override
    public void register() {
        GetInterfaceTools.getActiveStateDispatcher().registerListener(this);
    }

    @Override
    public void turnToActive(IActiveReason reason) {
        LogUtils.d("ActiveStateChangeHandler", "turnToActive reason=", reason);
        GetInterfaceTools.getPlayerProvider().updateActiveState(true);
    }

    @Override
    public void turnToInActive() {
        LogUtils.d("ActiveStateChangeHandler", "turnToInActive");
        GetInterfaceTools.getPlayerProvider().updateActiveState(false);
    }
}
