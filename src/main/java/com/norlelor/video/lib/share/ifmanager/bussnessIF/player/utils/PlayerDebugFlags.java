package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.utils;

import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.debug.BuildChecker;

/**
 * The player's debug overrides, read from system properties (as the live player's LiveConfig
 * reads its own), honoured only on test builds.
 */
public class PlayerDebugFlags {
    /**
     * The multi-process switch MultiProcConfig syncs: 1 enables, 2 disables, -1 when there is no
     * override (other builds, or the property unset).
     */
    public static int getMultiProcFlag() {
        return BuildChecker.isApkTest3() ? SysPropUtils.getInt("player.debug.multiproc", -1) : -1;
    }
}
