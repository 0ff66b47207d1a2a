package com.norlelor.video.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the player SDK's native capability table (PlayerCapabilityManager's natives in the
 * unified player's .so files: what this device's decoders can play, which can't be had here; a
 * device, so a plain stand-in): a Robolectric shadow of a device on which no capability has been
 * measured (0, as the callers read "not known, inspect it"), except what was set with
 * setUserConfig (the inspection's and the player lab's path), kept per feature until
 * resetUserConfig. Its callers hand it the feature's status (a CapabilityStatus) and the playback
 * method it holds for (0: any method); a query with a method gets the status only for that method.
 * A feature is a mask of fields, each a value in its own bit range (as BitStreamCapability
 * composes a stream's mask: player, codec, bid, frame rate, dynamic range, audio, channels, rate).
 * A query set exactly gets its own status; any other query is answered from the set features it
 * contains (each of their fields holds the query's value there): one given as unsupported ->
 * unsupported (-1); else all given ones supported -> supported (1, or 2 if one is only "unknown,
 * enabled"); none, or one given as not measured -> not measured (0).
 */
@Implements(PlayerCapabilityManager.class)
public class ShadowPlayerCapabilityManager {
    /** bit ranges: player, codec, bid, frame rate, dynamic range, audio, channels, rate */
    private static final long[] FIELDS = {0x3L, 0x18L, 0x1C0L, 0x7000L, 0x38000L, 0xC0000L, 0xE00000L, 0x3000000L};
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
        return answer(assignCapFeature, false, 0);
    }

    @Implementation
    protected int native_getHybridCapability(long assignCapFeature) {
        return native_getDefaultCapability(assignCapFeature);
    }

    @Implementation
    protected int native_getDefaultCapabilityWithType(int inspectCapMethod, long assignCapFeature) {
        return answer(assignCapFeature, true, inspectCapMethod);
    }

    @Implementation
    protected int native_getHybridCapabilityWithType(int inspectCapMethod, long assignCapFeature) {
        return native_getDefaultCapabilityWithType(inspectCapMethod, assignCapFeature);
    }

    private int answer(long feature, boolean withMethod, int method) {
        int[] config = userConfig.get(feature);
        if (config != null) {
            return holds(config, withMethod, method) ? config[0] : 0;
        }
        int status = 0;
        boolean notMeasured = false;
        for (Map.Entry<Long, int[]> entry : userConfig.entrySet()) {
            int[] given = entry.getValue();
            if (!contains(feature, entry.getKey()) || !holds(given, withMethod, method)) {
                continue;
            }
            if (given[0] < 0) {
                return -1;
            }
            notMeasured |= given[0] == 0;
            status = Math.max(status, given[0]);
        }
        return notMeasured ? 0 : status;
    }

    private static boolean holds(int[] config, boolean withMethod, int method) {
        return !withMethod || config[1] == 0 || config[1] == method;
    }

    /** true when each field the feature sets holds the same value in the query */
    private static boolean contains(long query, long feature) {
        for (long field : FIELDS) {
            if ((feature & field) != 0 && (feature & field) != (query & field)) {
                return false;
            }
        }
        return feature != 0;
    }
}
