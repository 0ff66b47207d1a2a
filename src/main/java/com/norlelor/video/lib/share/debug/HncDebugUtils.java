/*
 * Decides the HNC debug account flag: the live.hnc.debug.account property is read, defaulting to
 * false, only in test builds where GroupAccountUtils.isHncOrHn189 holds; otherwise it is false.
 * getHncDebugMac returns a fixed string.
 */
package com.norlelor.video.lib.share.debug;

import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;

/**
 * HNC 前瞻debug
 */
public class HncDebugUtils {
    
    private static boolean isApkTestBuild() {
        return BuildChecker.isApkTest3();
    }
    
    public static boolean isHncDebugAccount() {
        boolean debug = false;
        
        if (isApkTestBuild() && GroupAccountUtils.isHncOrHn189()) {
            debug = SysPropUtils.getBoolean("live.hnc.debug.account", debug);
        }
        return debug;
    }
    
    public static String getHncDebugMac() {
        return "00:00:5E:00:53:01";
    }
}
