/*
 * Exposes a debug-logging flag, read once from LogUtils.mIsDebug when the class loads, and a
 * labelled string showing it.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils;

import com.norlelor.video.widget.util.LogUtils;

public class DebugUtils {
    public static final boolean ALBUM4_NEEDLOG = LogUtils.mIsDebug;

    public static String print() {

        return "[DebugUtils] album4_testing:" + ALBUM4_NEEDLOG;
    }

    public static void limitNetSpeed() {
    }


}
