/*
 * Keeps the three most recently used NetworkData objects keyed by URL, and both methods are
 * synchronized so callers on different threads share one LruCache.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.util.LruCache;

import com.norlelor.sdk.player.data.common.NetworkData;

public class NetworkDataCache {
    private LruCache<String, NetworkData> cache;

    public NetworkDataCache() {
        this.cache = new LruCache(3);
    }

    public synchronized NetworkData getNetworkData(String url) {
        return this.cache.get(url);
    }

    public synchronized void putNetworkData(String url, NetworkData networkData) {
        this.cache.put(url, networkData);
    }
}
