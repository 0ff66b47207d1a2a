package com.norlelor.video.app.player.utils.cache;

import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.sccngitv.rzd.R;

/**
 * Debug flags read from the "debug_options" store. The resource IDs are reused under these method
 * names, so each method is defined only by the ID it reads. The lazy singleton is not
 * synchronized.
 */
public class PumaPlayerCache extends CapabilityOptions {
    private static PumaPlayerCache instance = null;
    private PumaPlayerCache() {
        super("debug_cache", "debug_options", 0, 0);
    }

    public static PumaPlayerCache getInstance2() {
        if(instance == null) {
            instance = new PumaPlayerCache();
        }
        return instance;
    }

    /**
     * Maps stored level 1, 2, 3 to 1, 3, 5. Any other value, including an unset one, gives 0.
     */
    public int getDebugFlags() {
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

    public int isClipDumpPackets() {
        CacheStore cacheStore = getCacheStore();
        int value = cacheStore.getIntResource(R.id.sp_support_small_window, 0);
        return value;
    }

    /**
     * Returns true whenever the key is present, whatever value it holds.
     */
    public boolean isDisableFt4gTs() {
        boolean isEnableDebugMode = getCacheStore().hasResource(R.id.cb_debug_switch);

        return isEnableDebugMode;
    }

    public boolean isDumpResponseData() {
        boolean enable = getCacheStore().getBooleanResource(R.id.cb_close_player_async, false);

        return enable;
    }

    public boolean isDumpVrs() {
        boolean enable = getCacheStore().getBooleanResource(R.id.cb_disable_assert, false);

        return enable;

    }

    public boolean isDumpPlayerTrackerLog() {
        // 启用debug
        boolean isEnableDebugMode = getCacheStore().getBooleanResource(R.id.cb_debug_switch, false);
        LogUtils.d("Debug/DebugOptionsCache", "isEnableDebugMode=" + isEnableDebugMode);
        return isEnableDebugMode;
    }

    public boolean isDebugDumpGetTime() {
        int value = getCacheStore().getIntResource(R.id.sp_open_hcdn, 0);
        return (1 == value);
    }

    public boolean isDumpPackets() {
        int value = getCacheStore().getIntResource(R.id.sp_enable_logcat, 0);
        return (1 == value);
    }

    public boolean isRenderQueue() {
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
    public boolean isForceHijack() {
        return getCacheStore().hasResource(R.id.sp_enable_logcat);
    }

    public boolean isForceSmallTsSegment() {
        return getCacheStore().hasResource(R.id.sp_open_hcdn);
    }

    public boolean isForceStartDispatch() {
        return getCacheStore().hasResource(R.id.sp_log_level);
    }

    public boolean isFrameAnalyze() {
        return getCacheStore().hasResource(R.id.sp_player_priority);
    }
}
