/*
 * Wraps the player provider's ad cache manager in a lazily created singleton that logs each call
 * before or after forwarding it. The constructor installs the one listener on the wrapped manager,
 * which passes completion and per-creative results on to the ads client.
 */
package com.norlelor.video.app.epg.ad.cache;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.adcache.AdCacheListener;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class AdCacheManagerProxy implements AdCacheManager
{
    /**
     * Appends the identity hash in hex, so log lines from separate instances can be told apart.
     */
    public final String tag = "AdCacheManagerProxy" + Integer.toHexString(super.hashCode());

    private AdCacheManager cacheManager;

    private static AdCacheManagerProxy instance;

    /**
     * Synchronized so that concurrent first calls create one proxy, and so register only one
     * listener on the wrapped manager.
     */
    public synchronized static AdCacheManagerProxy getInstance() {
        if (instance == null) {
            instance = new AdCacheManagerProxy();
        }
        return instance;
    }

    private AdCacheManagerProxy() {
        cacheManager = GetInterfaceTools.getPlayerProvider().getAdCacheManager();
        cacheManager.setListener(new AdCacheListener() {
            @Override
            public void onComplete() {
                // Passes the fixed scene value 5 to the ads client each time the wrapped manager
                // reports completion.
                AdsClientUtils.getInstance().notifyBootScreenRelativeScene(5);
            }

            @Override
            public void onResult(String imgurl, String path, int isSuccess) {
                // The int flag counts as success only when it equals 1, and any other value is
                // reported as a failure.
                AdsClientUtils.getInstance().onCreativeDownloadFinished(imgurl, path, isSuccess == 1);
            }
        });
    }

    @Override
    public void setCacheSize(int adType, long num) {
        LogUtils.d(tag, "setMaxAdCacheNum: adtype=" + adType, " num = ", num);
        cacheManager.setCacheSize(adType, num);
    }

    @Override
    public void addTask(IAdCacheManager.AdCacheTaskInfo task) {
        LogUtils.d(tag, "addTask: task=" + task);
        cacheManager.addTask(task);
    }

    @Override
    public boolean isCached(IAdCacheManager.AdCacheTaskInfo task) {
        boolean ret = cacheManager.isCached(task);
        LogUtils.d(tag, "isCached: task=" + task, " isCached = ", ret);
        return ret;
    }

    @Override
    public void setListener(AdCacheListener listener) {
    }
}
