package com.norlelor.video.lib.share.adcache;

import com.norlelor.sdk.player.IAdCacheManager;

/**
 * 广告预下载的底层逻辑
 */

public interface AdCacheManager {
    /**
     * set the amount of cache's space need to use
     * 设置需要使用的缓存空间大小
     *
     * @param cacheSize 需要使用缓存空间的大小
     */
    void setCacheSize(int maxAbscenceCount, long cacheSize);

    /**
     * add a ad task, 增加一个预下载广告任务
     *
     * @param info the ad pre-download task
     */
    void addTask(IAdCacheManager.AdCacheTaskInfo info);

    /**
     * Whether the task is cached
     *
     * @param taskInfo the pre-download info
     * @return the check result is cache
     */
    boolean isCached(IAdCacheManager.AdCacheTaskInfo taskInfo);

    /**
     * set the listener
     * 设置监听
     *
     * @param cacheListener Listener that listens to the download result
     */
    void setListener(AdCacheListener cacheListener);
}
