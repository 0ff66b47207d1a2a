/*
 * Base for ad cache strategies that sets the free-space floor and the cache size cap from
 * mCacheFoundReuslt. A value of 1 gives 300 and 50, 2 gives 300 and 15, and any other value sets
 * both limits to zero.
 */
package com.norlelor.video.app.player.adcache;

import android.content.Context;

import com.norlelor.video.player.ads.cache.AbsAdCacheStrategy;

public abstract class AdCacheStrategy extends AbsAdCacheStrategy {
    @Override
    public long getMaxCacheMBytes() {
        return this.mMaxCacheMBytes;
    }

    @Override
    public long getMinFreeMBytes() {
        return this.mMinFreeMBytes;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The result only picks the limits here. Subclasses set it in their constructors, so it is
        // in place before init runs.
        int i = this.mCacheFoundReuslt;
        if (i != 1) {
            if (i != 2) {
                this.mMinFreeMBytes = 0;
                this.mMaxCacheMBytes = 0;
                return;
            }
            this.mMinFreeMBytes = 300;
            this.mMaxCacheMBytes = 15;
            return;
        }
        this.mMinFreeMBytes = 300;
        this.mMaxCacheMBytes = 50;
    }

    /**
     * The shared type is fixed at 5 for every subclass.
     */
    @Override
    public long getSharedType() {
        return 5;
    }
}
