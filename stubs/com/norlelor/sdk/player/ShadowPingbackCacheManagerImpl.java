package com.norlelor.sdk.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK's native pingback cache (PingbackCacheManagerImpl's natives in the
 * unified player's .so files, which can't be had here): a Robolectric shadow that keeps the cache
 * switch and the special-field parameters it is given; it sends nothing.
 */
@Implements(PingbackCacheManagerImpl.class)
public class ShadowPingbackCacheManagerImpl {
    private boolean cacheOn;
    private Parameter specialFields;

    @Implementation
    protected void native_updatePBCacheDynamicSwitch(boolean on) {
        cacheOn = on;
    }

    @Implementation
    protected void native_updatePBSpecialFieldInfo(Parameter parameter) {
        specialFields = parameter;
    }
}
