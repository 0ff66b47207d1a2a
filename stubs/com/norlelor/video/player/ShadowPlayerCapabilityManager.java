package com.norlelor.video.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the player SDK's native capability table (PlayerCapabilityManager's natives in the
 * unified player's .so files: what this device's decoders can play, which can't be had here; a
 * device, so a plain stand-in): a Robolectric shadow under which no capability has been measured
 * (0, as the callers read "not known, inspect it"), except what the user set with setUserConfig,
 * kept per feature until resetUserConfig.
 */
@Implements(PlayerCapabilityManager.class)
public class ShadowPlayerCapabilityManager {
    private final Map<Long, Integer> userConfig = new HashMap<Long, Integer>();

    @Implementation
    protected void native_setUserConfig(int key, int value, long assignCapFeature) {
        userConfig.put(assignCapFeature, value);
    }

    @Implementation
    protected void native_resetUserConfig() {
        userConfig.clear();
    }

    @Implementation
    protected int native_getDefaultCapability(long assignCapFeature) {
        Integer value = userConfig.get(assignCapFeature);
        return value == null ? 0 : value;
    }

    @Implementation
    protected int native_getHybridCapability(long assignCapFeature) {
        return native_getDefaultCapability(assignCapFeature);
    }

    @Implementation
    protected int native_getDefaultCapabilityWithType(int inspectCapMethod, long assignCapFeature) {
        return native_getDefaultCapability(assignCapFeature);
    }

    @Implementation
    protected int native_getHybridCapabilityWithType(int inspectCapMethod, long assignCapFeature) {
        return native_getDefaultCapability(assignCapFeature);
    }
}
