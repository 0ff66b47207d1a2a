package com.norlelor.video.app.epg.home.setting;

import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;

/**
 * The home's display settings: items zoom on focus unless the device runs in low-performance mode.
 */
public class HomeSettings {
    public static boolean isItemScaleEnabled() {
        return !FunctionModeTool.isLowPerformanceMode();
    }
}
