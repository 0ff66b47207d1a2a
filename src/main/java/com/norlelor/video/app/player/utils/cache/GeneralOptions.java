package com.norlelor.video.app.player.utils.cache;

import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.sccngitv.rzd.R;

/**
 * The player's debug options, read from the "debug_options" store: each method reads the key of
 * one debug switch (has* style: the key is present; is* style: it holds 1 or true). The lazy
 * singleton is not synchronized.
 */
public class GeneralOptions extends CapabilityOptions {
    private static GeneralOptions instance = null;
    private GeneralOptions() {
        super("debug_cache", "debug_options", 0, 0);
    }

    public static GeneralOptions getInstance() {
        if(instance == null) {
            instance = new GeneralOptions();
        }
        return instance;
    }

    /**
     * Maps stored level 1, 2, 3 to 1, 3, 5. Any other value, including an unset one, gives 0.
     */
    public int getLogLevel() {
        int logType = 0;
        int logLevel = getCacheStore().getIntResource(R.id.sp_log_level, 0);
        switch (logLevel) {
            case 1:
                logType = 1;
                break;

            case 2:
                logType = 3;
                break;

            case 3:
                logType = 5;
                break;

            default:
        }
        return logType;
    }

    public int getDebugSmallWindowMode() {
        CacheStore cacheStore = getCacheStore();
        int value = cacheStore.getIntResource(R.id.sp_support_small_window, 0);
        return value;
    }

    /**
     * Returns true whenever the key is present, whatever value it holds.
     */
    public boolean isDevelopModeEnabled() {
        boolean isEnableDebugMode = getCacheStore().hasResource(R.id.cb_debug_switch);

        return isEnableDebugMode;
    }

    public boolean isMediaThreadDisabled() {
        boolean enable = getCacheStore().getBooleanResource(R.id.cb_close_player_async, false);

        return enable;
    }

    public boolean isDumpVrs() {
        boolean enable = getCacheStore().getBooleanResource(R.id.cb_disable_assert, false);

        return enable;

    }

    public boolean isDebugModeEnabled() {
        // 启用debug
        boolean isEnableDebugMode = getCacheStore().getBooleanResource(R.id.cb_debug_switch, false);
        LogUtils.d("Debug/DebugOptionsCache", "isEnableDebugMode=" + isEnableDebugMode);
        return isEnableDebugMode;
    }

    public boolean isHcdnOpen() {
        int value = getCacheStore().getIntResource(R.id.sp_open_hcdn, 0);
        return (1 == value);
    }

    public boolean isLogcatOn() {
        int value = getCacheStore().getIntResource(R.id.sp_enable_logcat, 0);
        return (1 == value);
    }

    public boolean isDualPlayerType() {
        int value = getCacheStore().getIntResource(R.id.sp_player_priority, 0);
        return (1 == value);
    }

    public boolean isForceHcdnFail() {
        return getCacheStore().getBooleanResource(R.id.cb_floatingwindow_switch_cpu_ram_info, false);
    }

    public boolean isForceCdnStart() {
        return getCacheStore().getBooleanResource(R.id.cb_floatingwindow_switch, false);
    }

    /**
     * The has* methods below test only whether the key exists. The is* methods above test its
     * value against 1.
     */
    public boolean isLogcatEnabled() {
        return getCacheStore().hasResource(R.id.sp_enable_logcat);
    }

    public boolean isHcdnEnabled() {
        return getCacheStore().hasResource(R.id.sp_open_hcdn);
    }

    public boolean isLogLevelEnabled() {
        return getCacheStore().hasResource(R.id.sp_log_level);
    }

    public boolean isPlayerTypeConfigEnabled() {
        return getCacheStore().hasResource(R.id.sp_player_priority);
    }

    /**
     * True once any debug option has been set here (the store's modified count).
     */
    public boolean isEnabled() {
        return getCacheStore().getGlobalModifiedCount() > 0;
    }
}
