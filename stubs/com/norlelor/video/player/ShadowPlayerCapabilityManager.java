package com.norlelor.video.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the player SDK's native capability table (PlayerCapabilityManager's natives in the
 * unified player's .so files: what this device's decoders can play, which can't be had here; a
 * device, so a plain stand-in): a Robolectric shadow under which no capability has been measured
 * (0, as the callers read "not known, inspect it"), except what was set with setUserConfig, kept
 * per feature until resetUserConfig. Its callers (the inspection, the player lab) hand it the
 * feature's status (a CapabilityStatus) and the playback method it holds for (0: any method); a
 * query with a method gets the status only for that method.
 */
@Implements(PlayerCapabilityManager.class)
public class ShadowPlayerCapabilityManager {
    /** feature -> {status, method} */
    private final Map<Long, int[]> userConfig = new HashMap<Long, int[]>();

    @Implementation
    protected void native_setUserConfig(int key, int value, long assignCapFeature) {
        userConfig.put(assignCapFeature, new int[]{key, value});
    }

    @Implementation
    protected void native_resetUserConfig() {
        userConfig.clear();
    }

    @Implementation
    protected int native_getDefaultCapability(long assignCapFeature) {
        int[] config = userConfig.get(assignCapFeature);
        return config == null ? 0 : config[0];
    }

    @Implementation
    protected int native_getHybridCapability(long assignCapFeature) {
        return native_getDefaultCapability(assignCapFeature);
    }

    @Implementation
    protected int native_getDefaultCapabilityWithType(int inspectCapMethod, long assignCapFeature) {
        int[] config = userConfig.get(assignCapFeature);
        return config == null || (config[1] != 0 && config[1] != inspectCapMethod) ? 0 : config[0];
    }

    @Implementation
    protected int native_getHybridCapabilityWithType(int inspectCapMethod, long assignCapFeature) {
        return native_getDefaultCapabilityWithType(inspectCapMethod, assignCapFeature);
    }
}
