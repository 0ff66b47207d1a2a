package com.norlelor.video.lib.share.sdk.player.data.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data kept for the player while a detail page is open; the page drops it when it is destroyed.
 */
public class PlayerDataCache {
    private static final Map<String, Object> sCache = new ConcurrentHashMap<>();

    public static void clear() {
        sCache.clear();
    }
}
