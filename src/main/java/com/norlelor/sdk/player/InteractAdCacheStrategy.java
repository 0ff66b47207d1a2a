/*
 * Cache strategy for interact ad videos, built on AbsAdCacheStrategy. The detection result comes
 * from the constructor or from foundCacheDir, which checks the hd_cache path against a 30 MB free
 * minimum. apply acts only when that result is 1 or 2: it registers the strategy with the SDK's ad
 * cache manager, saves the cache path and creates a no-media file.
 */
package com.norlelor.sdk.player;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.ads.cache.AbsAdCacheStrategy;
import com.norlelor.video.player.ads.cache.AdCacheUtils;
import player.prefs.PrefStore;

public class InteractAdCacheStrategy extends AbsAdCacheStrategy {
    public static final int MIN_FREE_MBYTES_INTERACT = 30;

    public InteractAdCacheStrategy(int cacheFoundReuslt) {
        mCacheFoundReuslt = cacheFoundReuslt;
    }

    @Override
    public void apply(Context context) {
        LogUtils.i("InteractAdCacheStrategy", "apply" + mCacheFoundReuslt);

        // Any other result leaves the strategy unregistered, with no path saved and no file
        // created.
        if (mCacheFoundReuslt == 2
                || mCacheFoundReuslt == 1) {
            // A null manager only skips registration; the path is still saved and the no-media
            // file still created.
            IAdCacheManager adCacheManager = PlayerSdk.getInstance().getAdCacheManager();
            if (adCacheManager != null) {
                adCacheManager.addCacheStrategy(this);
            }

            // save path
            saveAdCachePathInSharedPreference(context);
            // create no_media file to avoid scan
            createNoMediaFile();
        }
    }

    @Override
    protected void foundCacheDir(Context context) {
        // The path here must match getStoragePathSuffix, since the two are separate literals.
        mCacheFoundReuslt = AdCacheUtils.detectCacheStorage(context, "/qcache/data/hd_cache",
                MIN_FREE_MBYTES_INTERACT);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    protected void saveAdCachePathInSharedPreference(Context context) {
        // Readers must use the same store name, sp_ad_cache, and key, interact_video_cache_path,
        // to find this path.
        new PrefStore(context, "sp_ad_cache").putString("interact_video_cache_path",
                mCachePath);
    }

    @Override
    public int getAdCacheType() {
        return 8;
    }

    @Override
    public long getMaxCacheMBytes() {
        return 4;
    }

    @Override
    public long getMaxCacheNum() {
        return -1;
    }

    @Override
    public long getMinFreeMBytes() {
        return MIN_FREE_MBYTES_INTERACT;
    }

    @Override
    public long getSharedType() {
        return 8L;
    }

    @Override
    protected String getStoragePathSuffix() {
        return "/qcache/data/hd_cache";
    }

}
