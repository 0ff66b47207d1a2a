/*
 * Reads test overrides from system properties, but only while PlayerDynamicConfig reports debug
 * mode. Otherwise each getter returns its default without reading the property: -1 for numbers and
 * false for flags. The two cache-time getters are static; the rest are instance methods reached
 * through the lazily created singleton.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.video.lib.framework.core.utils.SysPropUtils;

public class PlayerTestConfig {
    private static PlayerTestConfig instance = null;

    private PlayerTestConfig() {
    }

    public static int getChannelListCacheTime() {
        if (isTestEnabled()) {
            return SysPropUtils.getInt("gala.test.channellist.cachetime", -1);
        }
        return -1;
    }

    public static int getNextProgramCacheTime() {
        if (isTestEnabled()) {
            return SysPropUtils.getInt("gala.test.nextprogram.cachetime", -1);
        }
        return -1;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PlayerTestConfig getInstance() {
        if (instance == null) {
            instance = new PlayerTestConfig();
        }
        return instance;
    }

    public int getDrmRootCheck() {
        if (isTestEnabled()) {
            return SysPropUtils.getInt("gala.test.drm.rootcheck", -1);
        }
        return -1;
    }

    public int getNetDiagToastDelay() {
        if (isTestEnabled()) {
            return SysPropUtils.getInt("gala.test.netdiag.toast.delay", -1);
        }
        return -1;
    }

    public int getPlayerBufferDelay() {
        if (isTestEnabled()) {
            return SysPropUtils.getInt("gala.test.player.buffer.delay", -1);
        }
        return -1;
    }

    public boolean isVipStreamChanged() {
        if (isTestEnabled()) {
            return SysPropUtils.getBoolean("gala.test.change.vipstream", false);
        }
        return false;
    }

    public boolean isInvalidTvQid() {
        if (isTestEnabled()) {
            return SysPropUtils.getBoolean("gala.test.invalid.tvQid", false);
        }
        return false;
    }

    /**
     * Checked on every getter call rather than cached, so each read reflects the current
     * debug-mode answer.
     */
    private static boolean isTestEnabled() {
        return PlayerDynamicConfig.isDebugMode();
    }
}
