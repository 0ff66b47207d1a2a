/*
 * Checks whether an ad resource is already cached: it wraps the URL and cache type in a task-info
 * object and asks the shared ad cache manager from AdCacheManagerProxy.
 */
package com.norlelor.video.app.epg.ads.startup.cache;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.app.epg.ad.cache.AdCacheManagerProxy;
import com.norlelor.video.lib.share.adcache.AdCacheManager;

public class AdCacheChecker {
    /**
     * The result comes from the manager's isCached check; the URL and type are passed through
     * unchanged.
     */
    public static boolean isAdCached(String url, int adCacheType) {
        AdCacheManager adCacheManager = AdCacheManagerProxy.getInstance();
        IAdCacheManager.AdCacheTaskInfo adCacheTaskInfo = new IAdCacheManager.AdCacheTaskInfo();
        adCacheTaskInfo.setUrl(url);
        adCacheTaskInfo.setAdCacheType(adCacheType);
        return adCacheManager.isCached(adCacheTaskInfo);
    }
}
