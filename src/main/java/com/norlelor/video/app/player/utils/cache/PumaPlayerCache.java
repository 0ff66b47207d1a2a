/*
 * Exposes the native player's per-feature debug switches and a set of general debug options as
 * typed reads over a CacheStore, on top of the capability checks inherited from CapabilityOptions.
 * getInstance and getInstance2 share one lazily built object bound to the puma_options store,
 * while the package-private boolean constructor builds objects bound to debug_options; each
 * instance method reads the store of the object it is called on. Most switches come as a pair: a
 * has method for key presence and an is method that is true only for a stored 1. getDebugFlags
 * folds 31 switches of the singleton into one long bitmask, one bit each.
 */
package com.norlelor.video.app.player.utils.cache;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

/**
 * Debug flags read from the "debug_options" store. The resource IDs are reused under these method
 * names, so each method is defined only by the ID it reads. The lazy singleton is not
 * synchronized.
 * Singleton settings view over the "puma_cache" store; every has/is pair reads one resource key,
 * where "has" means the key was ever written and "is" means it holds exactly 1.
 * Merged from two files: where both declared one signature (constructor, instance and most
 * members), the debug members take the names their callers call them by (GeneralOptions', which
 * builds them on the debug store); getInstance and getInstance2 give the puma options.
 */
public class PumaPlayerCache extends CapabilityOptions {
    /**
     * Shared by getInstance and getInstance2; objects made with the boolean constructor are never
     * stored here.
     */
    private static PumaPlayerCache instance = null;
    /** The debug options' store (GeneralOptions, the debug members' callers' type, builds it). */
    PumaPlayerCache(boolean debugOptions) {
        // The boolean argument is never read; it only selects this overload, which opens the
        // debug_options group with name debug_cache and a min and max of 0.
        super("debug_cache", "debug_options", 0, 0);
    }

    /**
     * Behaves exactly like getInstance: whichever runs first creates the object, and both then
     * return it, bound to puma_options rather than debug_options.
     */
    public static PumaPlayerCache getInstance2() {
        if(instance == null) {
            instance = new PumaPlayerCache();
        }
        return instance;
    }

    /**
     * Translates the stored selector into a log type: 1 gives 1, 2 gives 3, 3 gives 5; for example
     * a stored 2 returns 3.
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

            // The empty default leaves logType at 0 for an unset key (read as 0) or any value
            // outside 1 to 3.
            default:
        }
        return logType;
    }

    /**
     * Returns the stored int unchanged, or 0 when nothing is stored.
     */
    public int getDebugSmallWindowMode() {
        CacheStore cacheStore = getCacheStore();
        int value = cacheStore.getIntResource(R.id.sp_support_small_window, 0);
        return value;
    }

    /**
     * Presence only: true once any value is stored under the debug switch key, even false, whereas
     * isDebugModeEnabled reads the stored boolean.
     */
    public boolean isDevelopModeEnabled() {
        boolean isEnableDebugMode = getCacheStore().hasResource(R.id.cb_debug_switch);

        return isEnableDebugMode;
    }

    /**
     * Reads a stored boolean, false when unset; isAssertDisabled and the two floating window
     * readers follow the same pattern on their own keys.
     */
    public boolean isMediaThreadDisabled() {
        boolean enable = getCacheStore().getBooleanResource(R.id.cb_close_player_async, false);

        return enable;
    }

    public boolean isAssertDisabled() {
        boolean enable = getCacheStore().getBooleanResource(R.id.cb_disable_assert, false);

        return enable;

    }

    /**
     * Logs its result on every call before returning it.
     */
    public boolean isDebugModeEnabled() {
        // 启用debug
        boolean isEnableDebugMode = getCacheStore().getBooleanResource(R.id.cb_debug_switch, false);
        LogUtils.d("Debug/DebugOptionsCache", "isEnableDebugMode=" + isEnableDebugMode);
        return isEnableDebugMode;
    }

    /**
     * True only for a stored 1; isHcdnEnabled below tests the same key for presence alone.
     */
    public boolean isHcdnOpen() {
        int value = getCacheStore().getIntResource(R.id.sp_open_hcdn, 0);
        return (1 == value);
    }

    /**
     * True only for a stored 1; isLogcatEnabled below tests the same key for presence alone.
     */
    public boolean isLogcatOn() {
        int value = getCacheStore().getIntResource(R.id.sp_enable_logcat, 0);
        return (1 == value);
    }

    /**
     * True only when the player priority key holds 1; unset or any other value gives false.
     */
    public boolean isDualPlayerType() {
        int value = getCacheStore().getIntResource(R.id.sp_player_priority, 0);
        return (1 == value);
    }

    public boolean isCpuRamInfoShown() {
        return getCacheStore().getBooleanResource(R.id.cb_floatingwindow_switch_cpu_ram_info, false);
    }

    public boolean isFloatingWindowShown() {
        return getCacheStore().getBooleanResource(R.id.cb_floatingwindow_switch, false);
    }

    /**
     * This and the next three methods test only whether their keys exist, pairing with the int
     * reads above on the same keys, so a stored 0 still counts as enabled.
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
     * Reads every switch through getInstance, so the mask always reflects the puma_options store.
     * A bit is set only when its key exists and holds 1; a missing key reads as 0 and never sets
     * one. Example: mediaop and mediacodec stored as 1, all else unset, gives 1 | 64 = 65.
     */
    public static long getDebugFlags() {
        long debug = 0L;
        // Logs only whether the mediaop key exists, before any bit is set.
        LogUtils.d("getPumaDebugSettings", (Object)"OTT getPumaDebugSettings, puma_debugINFO:getInstance().isSetEnableDebugMediaop() ", Boolean.valueOf(getInstance().hasMediaop()));
        // Bit 0 is assigned rather than ORed, which is equivalent because debug is still 0 at this
        // point.
        if (getInstance().hasMediaop() && getInstance().isMediaop()) {
            debug = 1L;
            LogUtils.d("getPumaDebugSettings", (Object)"OTT getPumaDebugSettings, puma_debugINFO:DEBUG_MEDIAOP ", Boolean.valueOf(getInstance().isMediaop()));
        }
        // For softAe, the videotoolbox decoder, mediacodec and dump-get-time, the state is logged
        // whenever the key exists, even if the bit stays clear.
        if (getInstance().hasSoftAe()) {
            if (getInstance().isSoftAe()) {
                debug |= 2;
            }
            LogUtils.d("getPumaDebugSettings", (Object)"OTT getPumaDebugSettings, puma_debugINFO:DEBUG_SOFTAE ", Boolean.valueOf(getInstance().isSoftAe()));
        }
        // Bits 0 to 13 go, in check order, to mediaop, softAe, renderQueue, renderEngine,
        // videotoolbox decoder, ffmpeg decoder, mediacodec, demuxer, clock, playercore, audio,
        // video, frameAnalyze and dumpResponseData.
        if (getInstance().hasRenderQueue() && getInstance().isRenderQueue()) {
            debug |= 4;
        }
        if (getInstance().hasRenderEngine() && getInstance().isRenderEngine()) {
            debug |= 8;
        }
        if (getInstance().hasVideoToolboxDecoder()) {
            if (getInstance().isVideoToolboxDecoder()) {
                debug |= 16;
            }
            LogUtils.d("getPumaDebugSettings", (Object)"OTT getPumaDebugSettings, puma_debugINFO:isEnableDebugVideotoolboxdecoder ", Boolean.valueOf(getInstance().isVideoToolboxDecoder()));
        }
        if (getInstance().hasFfmpegVideoDecoder() && getInstance().isFfmpegVideoDecoder()) {
            debug |= 32;
        }
        if (getInstance().hasMediacodec()) {
            if (getInstance().isMediacodec()) {
                debug |= 64;
            }
            LogUtils.d("getPumaDebugSettings", (Object)"OTT getPumaDebugSettings, puma_debugINFO:isEnableDebugMediacodec ", Boolean.valueOf(getInstance().isMediacodec()));
        }
        if (getInstance().hasPlayerDemuxer() && getInstance().isPlayerDemuxer()) {
            debug |= 128;
        }
        if (getInstance().hasPlayerClock() && getInstance().isPlayerClock()) {
            debug |= 256;
        }
        // Bit 512 comes from the playercore key, distinct from the playcore key that sets bit
        // 16384 below.
        if (getInstance().hasPlayerCoreEngine() && getInstance().isPlayerCoreEngine()) {
            debug |= 512;
        }
        if (getInstance().hasPlayerAudio() && getInstance().isPlayerAudio()) {
            debug |= 1024;
        }
        if (getInstance().hasPlayerVideo() && getInstance().isPlayerVideo()) {
            debug |= 2048;
        }
        if (getInstance().hasFrameAnalyze() && getInstance().isFrameAnalyze()) {
            debug |= 4096;
        }
        if (getInstance().hasDumpResponseData() && getInstance().isDumpResponseData()) {
            debug |= 8192;
        }
        // Bits 14 through 29 continue one per switch in check order: playerCore, dumpPackets,
        // vrsCache, dumpVrs, forceHcdnFail, h265Stream, tsParser, network, forceSmallTsSegment,
        // forceStartDispatch, forceCdnStart, forceHijack, pushPackets, clipDumpPackets,
        // disableFt4gTs and dumpPlayerTrackerLog.
        if (getInstance().hasPlayerCore() && getInstance().isPlayerCore()) {
            debug |= 16384;
        }
        if (getInstance().hasDumpPackets() && getInstance().isDumpPackets()) {
            debug |= 32768;
        }
        if (getInstance().hasVrsCache() && getInstance().isVrsCache()) {
            debug |= 65536;
        }
        if (getInstance().hasDumpVrs() && getInstance().isDumpVrs()) {
            debug |= 131072;
        }
        if (getInstance().hasForceHcdnFail() && getInstance().isForceHcdnFail()) {
            debug |= 262144;
        }
        if (getInstance().hasH265Stream() && getInstance().isH265Stream()) {
            debug |= 524288;
        }
        if (getInstance().hasTsParser() && getInstance().isTsParser()) {
            debug |= 1048576;
        }
        if (getInstance().hasNetwork() && getInstance().isNetwork()) {
            debug |= 2097152;
        }
        if (getInstance().hasForceSmallTsSegment() && getInstance().isForceSmallTsSegment()) {
            debug |= 4194304;
        }
        if (getInstance().hasForceStartDispatch() && getInstance().isForceStartDispatch()) {
            debug |= 8388608;
        }
        if (getInstance().hasForceCdnStart() && getInstance().isForceCdnStart()) {
            debug |= 16777216;
        }
        if (getInstance().hasForceHijack() && getInstance().isForceHijack()) {
            debug |= 33554432;
        }
        if (getInstance().hasPushPackets() && getInstance().isPushPackets()) {
            debug |= 67108864;
        }
        if (getInstance().hasClipDumpPackets() && getInstance().isClipDumpPackets()) {
            debug |= 134217728;
        }
        if (getInstance().hasDisableFt4gTs() && getInstance().isDisableFt4gTs()) {
            debug |= 268435456;
        }
        if (getInstance().hasDumpPlayerTrackerLog() && getInstance().isDumpPlayerTrackerLog()) {
            debug |= 536870912;
        }
        // The last switch sets bit 30 (1073741824), the highest used, so the whole mask stays
        // within the positive int range.
        if (getInstance().hasDebugDumpGetTime()) {
            if (getInstance().isDebugDumpGetTime()) {
                debug |= 1073741824;
            }
            LogUtils.d("getPumaDebugSettings", (Object)"OTT getPumaDebugSettings, puma_debugINFO:isSetEnableDebugDumpgettime ", Boolean.valueOf(getInstance().hasDebugDumpGetTime()));
        }
        // Returns 0 when no switch is stored as 1, including when the store is empty.
        return debug;
    }

    /**
     * Passes a string resource id and a layout resource id as the min and max, so getMinValue and
     * getMaxValue return those ids.
     */
    private PumaPlayerCache() {
        super("puma_cache", "puma_options", R.string.puma_player, R.layout.layout_puma_player_adapter_options);
    }

    /**
     * Lazily creates the shared object on the first call and returns it on every later call.
     */
    public static PumaPlayerCache getInstance() {
        if (instance == null) {
            instance = new PumaPlayerCache();
        }
        return instance;
    }

    /**
     * Each has method reports only whether any value is stored for its key, whatever that value
     * is.
     */
    public boolean hasMediaop() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_mediaop);
    }

    public boolean hasSoftAe() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_softae);
    }

    public boolean hasRenderEngine() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer__renderengine);
    }

    public boolean hasRenderQueue() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_renderqueue);
    }

    public boolean hasVideoToolboxDecoder() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_videotoolboxdecoder);
    }

    public boolean hasFfmpegVideoDecoder() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_ffmpegvideodecoder);
    }

    public boolean hasMediacodec() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_mediacodec);
    }

    public boolean hasPlayerDemuxer() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_playerdemuxer);
    }

    public boolean hasTsParser() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_tsparser);
    }

    public boolean hasPlayerCoreEngine() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_playercore);
    }

    public boolean hasPlayerAudio() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_playeraudio);
    }

    public boolean hasPlayerVideo() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_playervideo);
    }

    public boolean hasPlayerCore() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_playcore);
    }

    public boolean hasNetwork() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_network);
    }

    public boolean hasH265Stream() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_h265stream);
    }

    public boolean hasDumpPackets() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_dumppackets);
    }

    public boolean hasDumpResponseData() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_dump_reponsedata);
    }

    /**
     * Presence of this key alone makes getDebugFlags log, even when its value is not 1.
     */
    public boolean hasDebugDumpGetTime() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_debug_dumpgettime);
    }

    public boolean hasPushPackets() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_push_packets);
    }

    public boolean hasVrsCache() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_vrscache);
    }

    public boolean hasClipDumpPackets() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_clip_dumppackets);
    }

    public boolean hasForceStartDispatch() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_force_start_dispatch);
    }

    public boolean hasForceHijack() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_force_hijack);
    }

    public boolean hasForceCdnStart() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_force_cdn_start);
    }

    public boolean hasDisableFt4gTs() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_disable_ft_4g_ts);
    }

    public boolean hasForceSmallTsSegment() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_force_small_ts_segment);
    }

    public boolean hasForceHcdnFail() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_force_hcdn_fail);
    }

    public boolean hasDumpPlayerTrackerLog() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_dump_player_tracker_log);
    }

    public boolean hasPlayerClock() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_playerclock);
    }

    public boolean hasFrameAnalyze() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_frame_analyze);
    }

    public boolean hasDumpVrs() {
        return getCacheStore().hasResource(R.id.sp_config_nativeplayer_dump_vrs);
    }

    /**
     * Each is method reads its key as an int with default 0 and is true only for 1, so an unset
     * key or any other code gives false.
     */
    public boolean isMediaop() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_mediaop, 0);
    }

    public boolean isSoftAe() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_softae, 0);
    }

    public boolean isMediacodec() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_mediacodec, 0);
    }

    public boolean isPlayerDemuxer() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_playerdemuxer, 0);
    }

    public boolean isTsParser() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_tsparser, 0);
    }

    public boolean isRenderEngine() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer__renderengine, 0);
    }

    public boolean isRenderQueue() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_renderqueue, 0);
    }

    public boolean isVideoToolboxDecoder() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_videotoolboxdecoder, 0);
    }

    public boolean isFfmpegVideoDecoder() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_ffmpegvideodecoder, 0);
    }

    /**
     * Reads sp_config_nativeplayer_playercore; isPlayerCore reads the separate playcore key.
     */
    public boolean isPlayerCoreEngine() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_playercore, 0);
    }

    public boolean isPlayerAudio() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_playeraudio, 0);
    }

    public boolean isPlayerVideo() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_playervideo, 0);
    }

    public boolean isPlayerCore() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_playcore, 0);
    }

    public boolean isNetwork() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_network, 0);
    }

    public boolean isH265Stream() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_h265stream, 0);
    }

    public boolean isDumpPackets() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_dumppackets, 0);
    }

    public boolean isDumpResponseData() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_dump_reponsedata, 0);
    }

    public boolean isDebugDumpGetTime() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_debug_dumpgettime, 0);
    }

    public boolean isPushPackets() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_push_packets, 0);
    }

    public boolean isVrsCache() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_vrscache, 0);
    }

    public boolean isClipDumpPackets() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_clip_dumppackets, 0);
    }

    public boolean isForceStartDispatch() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_force_start_dispatch, 0);
    }

    public boolean isForceHijack() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_force_hijack, 0);
    }

    public boolean isForceCdnStart() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_force_cdn_start, 0);
    }

    public boolean isDisableFt4gTs() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_disable_ft_4g_ts, 0);
    }

    public boolean isForceSmallTsSegment() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_force_small_ts_segment, 0);
    }

    public boolean isForceHcdnFail() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_force_hcdn_fail, 0);
    }

    public boolean isDumpPlayerTrackerLog() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_dump_player_tracker_log, 0);
    }

    public boolean isPlayerClock() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_playerclock, 0);
    }

    public boolean isFrameAnalyze() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_frame_analyze, 0);
    }

    public boolean isDumpVrs() {
        return 1 == getCacheStore().getIntResource(R.id.sp_config_nativeplayer_dump_vrs, 0);
    }
}
