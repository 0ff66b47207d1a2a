package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f;

import android.content.Context;

/**
 * Resolves a broadcast's intent action to the short name its action is registered under
 * (BroadcastActionRegistry, e.g. "ACTION_DETAIL").
 */
public class BroadcastActionResolver {

    /**
     * An action of this app's own package ("<package>.[...]ACTION_X") resolves to its last segment;
     * any other action is returned as given.
     */
    public static String getActionName(Context context, String action) {
        if (action == null || context == null) {
            return action;
        }
        String prefix = context.getPackageName() + ".";
        if (action.startsWith(prefix)) {
            return action.substring(action.lastIndexOf('.') + 1);
        }
        return action;
    }
}
