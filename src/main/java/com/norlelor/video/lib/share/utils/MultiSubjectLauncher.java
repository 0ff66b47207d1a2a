package com.norlelor.video.lib.share.utils;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Opens a resource group's multi-subject page (its id, the kind of entry, from, and two extra
 * pingback values). The multi-subject page stands nowhere in this tree and no route names it, so
 * nothing opens.
 */
public class MultiSubjectLauncher {
    public static void start(Context context, String itemId, String type, String from, String second, String third) {
        LogUtils.w("MultiSubjectLauncher", "no multi-subject page: id=", itemId, ", from=", from);
    }
}
