/*
 * Cache strategy for ad cache type 4, stored under the imax suffix, whose file-count limit comes
 * from the "sp_ad_cache" preferences. The constructor stores the cache-found result, and init sets
 * the size limits through the superclass and then the file count. apply registers the strategy
 * with AdCacheManagerInnerProxy, saves mCachePath to preferences and creates the no-media file,
 * but only when the result is 1 or 2.
 */
package com.norlelor.video.app.player.adcache;

import android.content.Context;
import android.util.Log;

import com.norlelor.video.lib.share.system.preference.AppPreference;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.app.player.AdCacheManagerInnerProxy;

public class ImaxAdCacheStrategy extends AdCacheStrategy implements IAdCacheManager.IAdCacheStrategy {
    /**
     * Holds 0, the field default, until init runs, so getMaxCacheNum should be read only after
     * init.
     */
    private long maxCacheNum;

    public ImaxAdCacheStrategy(int cacheFoundReuslt) {
        this.mCacheFoundReuslt = cacheFoundReuslt;
    }

    @Override
    public void apply(Context context) {
        Log.e("AdImaxCacheStrategy", "apply" + this.mCacheFoundReuslt);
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
        return "/qcache/data/ad_cache/imax";
    }

    @Override
    protected void saveAdCachePathInSharedPreference(Context context) {
        new AppPreference(context, "sp_ad_cache").save("imax_ad_cache_path", this.mCachePath);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Falls back to 3 files when the preference has no value.
        long imaxAdCacheMaxFileNumber = new AppPreference(context, "sp_ad_cache").getLong("imax_ad_cache_path_maxnum", 3);
        int i = this.mCacheFoundReuslt;
        if (i != 1) {
            if (i != 2) {
                this.maxCacheNum = imaxAdCacheMaxFileNumber;
            } else {
                this.maxCacheNum = imaxAdCacheMaxFileNumber;
            }
        } else {
            // Result 1 triples the stored limit, so the default 3 becomes 9. Results 2 and other
            // values use the stored limit as it is.
            this.maxCacheNum = imaxAdCacheMaxFileNumber * 3;
        }
    }

    @Override
    public int getAdCacheType() {
        return 4;
    }
}
