package com.norlelor.sdk.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the player SDK's native ad cache (AdCacheManagerImpl's natives in the unified
 * player's .so files, which can't be had here; an ad service, so a plain stand-in): a Robolectric
 * shadow that keeps the strategies and cache tasks it is given and caches no ad, so it never reports
 * cache info back.
 */
@Implements(AdCacheManagerImpl.class)
public class ShadowAdCacheManagerImpl {
    private final List<Object> strategies = new ArrayList<Object>();
    private final List<String> tasks = new ArrayList<String>();
    private WeakReference<AdCacheManagerImpl> listenerRef;

    @Implementation
    protected void native_addAdCacheStrategy(IAdCacheManager.IAdCacheStrategy strategy) {
        strategies.add(strategy);
    }

    @Implementation
    protected void native_addCacheTask(String taskJson) {
        tasks.add(taskJson);
    }

    @Implementation
    protected void native_setupAdCacheInfoListener(WeakReference<AdCacheManagerImpl> managerRef) {
        listenerRef = managerRef;
    }
}
