package com.norlelor.video.app.opr.live.data.source.local;

import com.norlelor.video.app.opr.live.player.playback.recorder.DiskPlaybackRecordCache;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;

/**
 * The disk cache of the live data (categories, channels, recommended channels): serialized values
 * by key in the app's cache folder, kept across starts.
 */
public class LiveDynamicCacheHelper {
    private static LiveDynamicCacheHelper instance;
    private final DiskPlaybackRecordCache diskCache;

    private LiveDynamicCacheHelper() {
        diskCache = new DiskPlaybackRecordCache(new File(ResourceUtil.getContext().getCacheDir(), "live_data"));
    }

    public static synchronized LiveDynamicCacheHelper getInstance() {
        if (instance == null) {
            instance = new LiveDynamicCacheHelper();
        }
        return instance;
    }

    public Object get(String key) {
        return diskCache.get(key);
    }

    public void put(String key, Object value) {
        diskCache.put(key, value);
    }
}
