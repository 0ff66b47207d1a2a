/*
 * Process-wide static flag telling whether the tab bar may update. NLivePlayer clears it when live
 * playback goes fullscreen and sets it again on windowed mode, error or stop; BaseOprDiffImpl
 * reads it.
 */
package com.norlelor.video.app.epg.opr;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;

public class TabUpdateState {
    private static boolean tabUpdateEnabled = true;

    public static boolean isTabUpdateEnabled() {
        return tabUpdateEnabled;
    }

    public static void enableTabUpdate() {
        tabUpdateEnabled = true;
    }

    public static void updateTabState(OprLiveScreenMode oprLiveScreenMode) {
        // Only FULLSCREEN blocks updates. Every other mode enables them.
        if (oprLiveScreenMode == OprLiveScreenMode.FULLSCREEN) {
            tabUpdateEnabled = false;
        } else {
            tabUpdateEnabled = true;
        }
    }

    public static void enableTabUpdateOnStop() {
        tabUpdateEnabled = true;
    }
}
