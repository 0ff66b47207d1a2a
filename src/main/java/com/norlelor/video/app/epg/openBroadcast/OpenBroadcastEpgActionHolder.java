package com.norlelor.video.app.epg.openBroadcast;

import com.norlelor.video.lib.share.ifmanager.openplay.ActionHolder;
import com.norlelor.video.lib.share.ifmanager.openplay.IActionService;

/**
 * The epg's broadcast actions (GetInterfaceTools.getEpgBroadcastActionHolder), as the player's
 * OpenPlayActionProvider holds the player's: each holder pairs an action name with its action.
 */
public class OpenBroadcastEpgActionHolder extends IActionService.Stub {

    @Override
    public ActionHolder[] getActionHolder() {
        return new ActionHolder[] { new ActionHolder("ACTION_ENTER", new OpenEnterAction()) };
    }
}
