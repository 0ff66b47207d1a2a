package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.util;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.f.OpenPageBackHelper;

/** The home's view of a page opened by an open-play broadcast. */
public class OpenPlayBroadcastHelper {
    /** How back leaves a page the broadcast opened: the open page back strategy ("3": leave without the exit dialog). */
    public static String getDetailPageType(Context context) {
        return OpenPageBackHelper.getBackKeyStrategy(context);
    }

    /** The broadcast keeps nothing per activity in this tree (its receiver lives with the app), so nothing is released. */
    public static void release(Context context) {
    }
}
