package com.norlelor.video.lib.share.drm;

import com.norlelor.tvapi.cache.ApiDataCache;

/**
 * Whether this device plays DRM streams: the flag the TV API's device registration stored (0 until
 * a registration did), as the requests that ask for playable content send it.
 */
public class DrmManager {
    private static final DrmManager INSTANCE = new DrmManager();

    public static DrmManager getInstance() {
        return INSTANCE;
    }

    public int getDrmEnabledFlag() {
        return ApiDataCache.getRegisterDataCache().getDrmEnableFlag();
    }

    public boolean isDrmEnabled() {
        return getDrmEnabledFlag() != 0;
    }
}
