/*
 * Exposes three integer tuning values read from system properties; each returns -1 unless
 * BuildChecker.isApkTest3() is true, so other builds get -1 whatever the properties hold.
 */
package com.norlelor.video.app.epg.ui.bgplay.pingback;

import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.debug.BuildChecker;

public class BgPlayConfig {
    private static boolean isConfigEnabled() {
        return BuildChecker.isApkTest3();
    }

    public static int getDetailMinViewTime() {
        return isConfigEnabled() ? SysPropUtils.getInt("bgplay.detail.min.view.time", -1) : -1;
    }

    public static int getPlayConfig() {
        return isConfigEnabled() ? SysPropUtils.getInt("bgplay.play.config", -1) : -1;
    }

    public static int getDebugSupportPlay() {
        return isConfigEnabled() ? SysPropUtils.getInt("bgplay.debug.support.play", -1) : -1;
    }
}
