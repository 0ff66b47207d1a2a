/*
 * Registers the open-play handlers with the IActionService binder stub: getActionHolder pairs each
 * action name with its handler, six pairs in all.
 */
package com.norlelor.video.app.player.xasports;

import com.norlelor.video.lib.share.ifmanager.openplay.ActionHolder;
import com.norlelor.video.lib.share.ifmanager.openplay.IActionService;

public class OpenPlayActionProvider extends IActionService.Stub {

    public OpenPlayActionProvider() {

    }

    @Override
    public ActionHolder[] getActionHolder() {
        // A new array and new handler instances are built on every call, so calls share no handler
        // state; ACTION_DETAIL uses DetailActionBase itself.
        ActionHolder[] holders = new ActionHolder[] { new ActionHolder("ACTION_DETAIL",
                new DetailActionBase()), new ActionHolder("ACTION_DETAIL_SMALLAPK",
                new SmallApkDetailAction()), new ActionHolder("ACTION_DETAIL_MESSAGE",
                new MessageDetailAction()), new ActionHolder("ACTION_PLAYVIDEO",
                new PlayAndDetailAction()), new ActionHolder("ACTION_XASPORTS",
                new OpenXASportsAction()), new ActionHolder("ACTION_LIVE_PLAYER",
                new LivePlayerAction()) };
        return holders;
    }
}
