package com.norlelor.video.player;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.PlayerSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the player SDK's native capability table (PlayerCapabilityManager's natives in the
 * unified player's .so files: what this device's decoders can play, which can't be had here; a
 * device, so a plain stand-in): a Robolectric shadow of a device whose player is the SDK's
 * stand-in player (ShadowSdkMediaPlayer). Its callers hand it the feature's status (a
 * CapabilityStatus) and the playback method it holds for (0: any method), set with setUserConfig
 * (the inspection's and the player lab's path) and kept per feature until resetUserConfig; a query
 * with a method gets a set status only for that method. A feature is a mask of fields, each a
 * value in its own bit range (as BitStreamCapability composes a stream's mask: player, codec, bid,
 * frame rate, dynamic range, audio, channels, rate). A query set exactly gets its own status; any
 * other query is answered from the set features it contains (each of their fields holds the
 * query's value there): one given as unsupported -> unsupported (-1); else all given ones
 * supported -> supported (1, or 2 if one is only "unknown, enabled"); one given as not measured
 * -> not measured (0). A query that contains no set feature gets what the stand-in player plays:
 * supported (1) when each field holds a value that player plays (either player type; H.264, the
 * codec of the streams it posts; any bid; 25 fps, SDR, AAC with no channel layout, as its streams
 * are; any rate, which it keeps), else not measured (0); a feature that the SDK's cloud setting
 * play_inspect_methods lists for inspection (read through the SDK's config provider, as the
 * library reads its white list) is not measured (0) until a status is set for it.
 */
@Implements(PlayerCapabilityManager.class)
public class ShadowPlayerCapabilityManager {
    /** bit ranges: player, codec, bid, frame rate, dynamic range, audio, channels, rate */
    private static final long[] FIELDS = {0x3L, 0x18L, 0x1C0L, 0x7000L, 0x38000L, 0xC0000L, 0xE00000L, 0x3000000L};
    /** per field, the values the stand-in player plays (0: the field is not asked) */
    private static final long[][] PLAYED = {{0, 1, 2}, {0, 0x8L}, {0, 0x40L, 0x80L, 0xC0L, 0x100L, 0x140L},
            {0, 0x1000L}, {0, 0x8000L}, {0, 0x40000L}, {0}, {0, 0x1000000L, 0x2000000L}};
    /** set while the cloud setting's features are turned into masks (the conversion may ask the table) */
    private static final ThreadLocal<Boolean> sReadingCloudList = new ThreadLocal<Boolean>();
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
        boolean given = false;
        for (Map.Entry<Long, int[]> entry : userConfig.entrySet()) {
            int[] entryConfig = entry.getValue();
            if (!contains(feature, entry.getKey()) || !holds(entryConfig, withMethod, method)) {
                continue;
            }
            if (entryConfig[0] < 0) {
                return -1;
            }
            given = true;
            notMeasured |= entryConfig[0] == 0;
            status = Math.max(status, entryConfig[0]);
        }
        if (given) {
            return notMeasured ? 0 : status;
        }
        return plays(feature) && !listedForInspection(feature) ? 1 : 0;
    }

    /** true when each field of the feature holds a value the stand-in player plays */
    private static boolean plays(long feature) {
        if (feature == 0) {
            return false;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            boolean played = false;
            for (long value : PLAYED[i]) {
                played |= (feature & FIELDS[i]) == value;
            }
            if (!played) {
                return false;
            }
        }
        return true;
    }

    /** true when the SDK's cloud setting play_inspect_methods lists a feature the query contains */
    private static boolean listedForInspection(long feature) {
        if (Boolean.TRUE.equals(sReadingCloudList.get())) {
            return false;
        }
        IConfigProvider provider = PlayerSdk.getInstance().getConfigProvider();
        String methods = provider == null ? null : provider.getString("play_inspect_methods");
        if (methods == null || methods.isEmpty()) {
            return false;
        }
        sReadingCloudList.set(Boolean.TRUE);
        try {
            JSONObject listed = new JSONObject(methods);
            for (Iterator<String> keys = listed.keys(); keys.hasNext(); ) {
                if (contains(feature, PlayerCapabilityManager.featureString2LongWhenSet(keys.next()))) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            return false;
        } finally {
            sReadingCloudList.remove();
        }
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
