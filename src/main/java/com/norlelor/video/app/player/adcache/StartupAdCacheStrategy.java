/*
 * Cache strategy for ad cache type 1, stored under the startup suffix, whose file-count limit
 * comes from the "sp_ad_cache" preferences. The constructor stores the cache-found result, and
 * init sets the size limits through the superclass and then the file count. apply registers the
 * strategy with AdCacheManagerInnerProxy, saves mCachePath to preferences and creates the no-media
 * file, but only when the result is 1 or 2.
 */
package com.norlelor.video.app.player.adcache;

import android.content.Context;
import android.util.Log;

import com.norlelor.video.lib.share.system.preference.AppPreference;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.app.player.AdCacheManagerInnerProxy;

public class StartupAdCacheStrategy extends AdCacheStrategy implements IAdCacheManager.IAdCacheStrategy {
    /**
     * Holds 0, the field default, until init runs, so getMaxCacheNum should be read only after
     * init.
     */
    private long maxCacheNum;

    public StartupAdCacheStrategy(int cacheFoundReuslt) {
        this.mCacheFoundReuslt = cacheFoundReuslt;
    }

    @Override
    public void apply(Context context) {
        Log.e("AdStartUpCacheStrategy", "apply" + this.mCacheFoundReuslt);
        int i = this.mCacheFoundReuslt;
        // For any result other than 1 or 2, apply does nothing: the strategy is not registered and
        // nothing is written.
        if (i == 2 || i == 1) {
            AdCacheManagerInnerProxy.getInstance().addCacheStrategy(this);
            saveAdCachePathInSharedPreference(context);
            createNoMediaFile();
        }
    }

    @Override
    public long getMaxCacheNum() {
        return this.maxCacheNum;
    }

    @Override
    protected String getStoragePathSuffix() {
        return "/qcache/data/ad_cache/startup";
    }

    @Override
    protected void saveAdCachePathInSharedPreference(Context context) {
        new AppPreference(context, "sp_ad_cache").save("startup_ad_cache_path", this.mCachePath);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Falls back to 10 files when the preference has no value.
        long adCacheMaxFileNumber = new AppPreference(context, "sp_ad_cache").getLong("startup_ad_cache_maxnum", 10);
        int i = this.mCacheFoundReuslt;
        if (i != 1) {
            if (i != 2) {
                this.maxCacheNum = adCacheMaxFileNumber;
            } else {
                this.maxCacheNum = adCacheMaxFileNumber;
            }
        } else {
            // Result 1 triples the stored limit, so the default 10 becomes 30. Results 2 and other
            // values use the stored limit as it is.
            this.maxCacheNum = adCacheMaxFileNumber * 3;
        }
    }

    @Override
    public int getAdCacheType() {
        return 1;
    }
}
