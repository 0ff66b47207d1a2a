package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.helper;

import android.content.Context;

/** The launcher activity's end: the same release as util.OpenPlayBroadcastHelper's. */
public class OpenPlayBroadcastHelper {
    public static void onActivityDestroy(Context context) {
        com.norlelor.video.lib.share.ifimpl.openplay.broadcast.util.OpenPlayBroadcastHelper.release(context);
    }
}
