/*
 * Reads debug overrides for live-TV timing, seek and multicast settings from system properties,
 * and only on the build `BuildChecker.isApkTest3` identifies. On any other build, every getter
 * returns its built-in fallback without reading properties. Integer getters fall back to -1, the
 * player getter to an empty string and the multicast switch to on.
 */
package com.norlelor.video.app.opr.log;

import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.debug.BuildChecker;

public class LiveConfig {
    /**
     * Every getter below consults this first, so system properties are ignored entirely outside
     * this build.
     */
    private static boolean isDebugMode() {
        if (BuildChecker.isApkTest3()) {
            return true;
        }
        return false;
    }

    public static String getDebugPlayer() {
        return isDebugMode() ? SysPropUtils.get("live.debug.player", "") : "";
    }

    public static int getCheckInterval() {
        // The -1 is returned both off the debug build and on it when the property is unset, so
        // callers cannot tell the two cases apart. The same holds for every integer getter in this
        // class.
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.check.interval", -1);
        }
        return i;
    }

    public static int getChannelInterval() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.chn.interval", -1);
        }
        return i;
    }

    public static int getRecChannelInterval() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.rec.chn.interval", -1);
        }
        return i;
    }

    public static int getSwitchChannelInterval() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.switch.chn.interval", -1);
        }
        return i;
    }

    public static int getRecommendDisplay() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.rcmd.disp", -1);
        }
        return i;
    }

    public static int getRecommendStartDelay() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.rcmd.start.delay", -1);
        }
        return i;
    }

    public static int getRecommendSyncInterval() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.rcmd.sync.interval", -1);
        }
        return i;
    }

    public static int getStepDelay() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.step.delay", -1);
        }
        return i;
    }

    public static int getSeekStepLong() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.seekstep.long", -1);
        }
        return i;
    }

    public static int getSeekStepShort() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.seekstep.short", -1);
        }
        return i;
    }

    public static int getSeekThreshold() {
        int i = -1;
        if (isDebugMode()) {
            i = SysPropUtils.getInt("live.seek.threshold", -1);
        }
        return i;
    }

    /**
     * Returns false only on the debug build when `live.multicast.switch` is 0. Examples: debug
     * build with 0 gives false; debug build with 2 or no property gives true; any other build
     * gives true.
     */
    public static boolean isMulticastSwitchOn() {
        if (!isDebugMode() || SysPropUtils.getInt("live.multicast.switch", 1) != 0) {
            return true;
        }
        return false;
    }
}
