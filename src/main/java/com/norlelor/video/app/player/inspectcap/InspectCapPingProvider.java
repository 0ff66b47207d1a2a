/*
 * Builds a compact status string for a fixed list of ten playback features, combining a saved
 * result, a configured capability value and two flags from PlayerLabCache, and caches the latest
 * string in one shared instance. Both async entry points run buildSwistatValue inside a task
 * posted through JM.postAsync, then store the result under a private lock. getSwistatValueAsync
 * also passes the stored value to the caller's callback while still holding that lock.
 * getSwistatValue reads the cache directly, so it returns the initial empty value until some
 * posted build has finished.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Context;

import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.utils.PlayerLabCache;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;

/**
 * @Package com.norlelor.video.app.player.inspectcap
 * @ClassName: InspectCapPingProvider
 */
public class InspectCapPingProvider {
    private static final String TAG = "InspectCapPingProvider";


    /**
     * Double-checked locking: because the field is volatile, a thread that sees a non-null
     * reference also sees a fully constructed object.
     */
    private static volatile InspectCapPingProvider instance;

    private InspectCapPingProvider() {
    }

    public static InspectCapPingProvider getInstance() {
        if (instance == null) {
            synchronized (InspectCapPingProvider.class) {
                if (instance == null) {
                    instance = new InspectCapPingProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Makes storing the cached value, and the callback or log that follows it, one step as seen by
     * getSwistatValue.
     */
    private final Object lock = new Object();

    /**
     * 缓存最新的swistat.
     */
    private volatile String swistatValue = "";

    /**
     * 开启异步获取，异步获取完成之后，回调获取到的swistat值
     */
    public void getSwistatValueAsync(final Context context, final Callback2<String> callback) {
        // The callback is invoked from inside the posted task, after the cache has been updated,
        // not from this method directly.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // Built before taking the lock, so the preference, config and cache reads do not
                // hold up getSwistatValue; only the store and the callback are serialized.
                String value = buildSwistatValue(context);
                synchronized (lock) {
                    swistatValue = value;
                    // The callback receives the value just stored. Because it runs while the lock
                    // is held, a getSwistatValue call on another thread waits until the callback
                    // returns.
                    callback.onCallback(swistatValue);
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "getSwistatValueAsync success value = " + value);
                    }
                }
            }
        });
    }

    /**
     * 获取读取到的swistat
     */
    public String getSwistatValue() {
        // Returns the empty initial string until the first posted build completes; callers that
        // need a freshly built value should use getSwistatValueAsync.
        synchronized (lock) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "getSwistatValueImmediately success value = " + swistatValue);
            }
            return swistatValue;
        }
    }

    /**
     * Runs the same build and store as getSwistatValueAsync but notifies no one; it only refreshes
     * the cache.
     */
    public void updateSwistatValue(final Context context) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                String value = buildSwistatValue(context);
                synchronized (lock) {
                    swistatValue = value;
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "updateSwistatValue success value = " + value);
                    }
                }
            }
        });
    }

    /**
     * Each feature produces its prefix, then four comma-separated pairs of short code plus flag,
     * then a slash. For example, PumaPlayer with saved result 0, capability value 1, no mismatch
     * and enabled gives "puma:PN,PS,PA,P1/". The ten entries are joined in array order.
     */
    private String buildSwistatValue(Context context) {
        StringBuilder swistatBuilder = new StringBuilder();
        // This order fixes the order of entries in the output. Each name must also be matched in
        // getPrefix and getShortCode, or its prefix and codes come out empty.
        String[] features = {"PumaPlayer",
                "SpeedPlayback",
                "vodHdr10",
                "vodH211",
                "vodDolbyVision",
                "vodDolby",
                "vod4KH211",
                "vod4KHigh",
                "vodEdr",
                "vodP60"};
        for (String feature : features) {
            // 添加前缀
            swistatBuilder.append(getPrefix(feature));
            swistatBuilder.append(getShortCode(feature));

            // Y/N
            if (InspectCapPreference.getSaveResult(context, feature) == 0) {
                // A saved result of 0 maps to N; any other value, negative ones included, maps to
                // Y.
                swistatBuilder.append(getYesNoFlag(false));
            } else {
                swistatBuilder.append(getYesNoFlag(true));
            }
            swistatBuilder.append(",");
            swistatBuilder.append(getShortCode(feature));
            // S/U
            if (InspectCapConfig.getCapabilityValue(context, feature) == 1) {
                // Only a capability value of exactly 1 gives S; every other value gives U.
                swistatBuilder.append(getStateFlag(true));
            } else {
                swistatBuilder.append(getStateFlag(false));
            }
            swistatBuilder.append(",");
            swistatBuilder.append(getShortCode(feature));
            // H/A
            if (PlayerLabCache.getInstance().hasCapabilityMismatch(feature)) {
                // H when PlayerLabCache reports a mismatch for this feature, otherwise A.
                swistatBuilder.append(getAbilityFlag(true));
            } else {
                swistatBuilder.append(getAbilityFlag(false));
            }
            swistatBuilder.append(",");
            // 1/0
            swistatBuilder.append(getShortCode(feature));
            // Fourth pair: 1 when PlayerLabCache reports the feature enabled, otherwise 0.
            if (PlayerLabCache.getInstance().isFeatureEnabled(feature)) {
                swistatBuilder.append(getBitFlag(true));
            } else {
                swistatBuilder.append(getBitFlag(false));
            }
            // A slash ends every entry, the last one included.
            swistatBuilder.append("/");
        }
        return swistatBuilder.toString();
    }

    private String getStateFlag(boolean isSupport) {
        return isSupport ? "S" : "U";
    }

    /**
     * True maps to H and false to A, matching the third pair in buildSwistatValue.
     */
    private String getAbilityFlag(boolean isNiceMismatch) {
        return isNiceMismatch ? "H" : "A";
    }

    private String getBitFlag(boolean isChoose) {
        return isChoose ? "1" : "0";
    }

    private String getYesNoFlag(boolean isSupport) {
        return isSupport ? "Y" : "N";
    }

    /**
     * An unmatched name returns "", so that entry starts directly with its short code.
     */
    private String getPrefix(String feature) {
        if (StringUtils2.isEqual(feature, "PumaPlayer")) {
            return "puma:";
        } else if (StringUtils2.isEqual(feature, "SpeedPlayback")) {
            return "speed:";
        } else if (StringUtils2.isEqual(feature, "vodHdr10")) {
            return "hdr10:";
        } else if (StringUtils2.isEqual(feature, "vodH211")) {
            return "h265:";
        } else if (StringUtils2.isEqual(feature, "vodDolbyVision")) {
            return "dv:";
        } else if (StringUtils2.isEqual(feature, "vodDolby")) {
            return "dolby:";
        } else if (StringUtils2.isEqual(feature, "vod4KH211")) {
            return "4k:";
        } else if (StringUtils2.isEqual(feature, "vod4KHigh")) {
            return "4k Max:";
        } else if (StringUtils2.isEqual(feature, "vodEdr")) {
            return "EDR:";
        } else if (StringUtils2.isEqual(feature, "vodP60")) {
            return "FPS:";
        } else {
            return "";
        }
    }

    /**
     * Each feature's code is repeated before each of its four flags. The codes are distinct across
     * the ten features, but S and H are also flag letters, so a letter's position within a pair,
     * not the letter alone, tells code from flag.
     */
    private String getShortCode(String feature) {
        if (StringUtils2.isEqual(feature, "PumaPlayer")) {
            return "P";
        } else if (StringUtils2.isEqual(feature, "SpeedPlayback")) {
            return "S";
        } else if (StringUtils2.isEqual(feature, "vodHdr10")) {
            return "H";
        } else if (StringUtils2.isEqual(feature, "vodH211")) {
            return "2";
        } else if (StringUtils2.isEqual(feature, "vodDolbyVision")) {
            return "V";
        } else if (StringUtils2.isEqual(feature, "vodDolby")) {
            return "D";
        } else if (StringUtils2.isEqual(feature, "vod4KH211")) {
            return "K";
        } else if (StringUtils2.isEqual(feature, "vod4KHigh")) {
            return "M";
        } else if (StringUtils2.isEqual(feature, "vodEdr")) {
            return "E";
        } else if (StringUtils2.isEqual(feature, "vodP60")) {
            return "F";
        } else {
            return "";
        }
    }

    /**
     * Single-method callback that receives the built value. It is package-private, so only code in
     * this package can implement it.
     */
    interface Callback2<T> {
        void onCallback(T data);
    }
}
