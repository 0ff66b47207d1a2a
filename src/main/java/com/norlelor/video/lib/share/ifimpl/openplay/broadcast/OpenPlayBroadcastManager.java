package com.norlelor.video.lib.share.ifimpl.openplay.broadcast;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.openplay.IActionService;

import java.util.List;

/**
 * The broadcast manager of the player: registers the player's actions (its broadcast holder).
 */
public class OpenPlayBroadcastManager extends BroadcastManager {
    private static OpenPlayBroadcastManager sInstance;

    private OpenPlayBroadcastManager(Context context, List<String> actions) {
        super(context, actions);
    }

    public static synchronized OpenPlayBroadcastManager getInstance(Context context, List<String> actions) {
        if (sInstance == null) {
            sInstance = new OpenPlayBroadcastManager(context, actions);
        }
        return sInstance;
    }

    @Override
    protected IActionService getActionService() {
        return GetInterfaceTools.getPlayerProvider().createPlayerBroadcastHolder();
    }
}
