package com.norlelor.video.lib.share.utils;

import com.norlelor.video.lib.framework.core.utils.SysPropUtils;

/**
 * Named on/off switches that a tester can flip on the box with the system property debug.&lt;name&gt;
 * (1/0, true/false, on/off); an unset or unreadable property leaves the given default.
 */
public class DebugSwitch {
    public static boolean isEnabled(boolean defaultValue, String name) {
        return SysPropUtils.getBoolean("debug." + name, defaultValue);
    }
}
