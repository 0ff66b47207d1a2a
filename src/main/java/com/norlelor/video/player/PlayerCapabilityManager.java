/*
 * Singleton that tells the player whether the device supports media features named by strings such
 * as "vodH211" or "vodDolby". Names are mapped to IPlayerCapability bitmask values, with one
 * mapping for queries and another for setting, and the native methods return a level for each
 * inspect method. The inspect methods come from the "play_inspect_methods" JSON in the SDK config
 * provider, except for "vodH211", whose method depends on the PumaPlayer level. The string-based
 * getters merge the per-method levels into 1, 0 or -1. The class also builds the bitstream
 * parameters used for inspection.
 */
package com.norlelor.video.player;

import android.text.TextUtils;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IPlayerCapability;
import com.norlelor.sdk.player.IPlayerCapabilityManager;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.widget.util.LogUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerCapabilityManager implements IPlayerCapabilityManager {
    private static final String TAG = "PlayerCapabilityManagerImpl";
    /**
     * Every capability query and user setting is answered by these native methods, keyed by a
     * CapabilityFeature mask and, for the WithType variants, an inspect method number.
     */
    private native void native_setUserConfig(int key, int value, long assignCapFeature);

    private native void native_resetUserConfig();

    private native int native_getDefaultCapability(long assignCapFeature);

    private native int native_getHybridCapability(long assignCapFeature);

    private native int native_getDefaultCapabilityWithType(int inspectCapMethod, long assignCapFeature);

    private native int native_getHybridCapabilityWithType(int inspectCapMethod, long assignCapFeature);

    /**
     * Maps a feature name to the mask used for queries. "vodEdr" and "vodP60" pick an HEVC or AVC
     * mask depending on whether the hybrid level for "vodH211" is 1 or 2; for example, "vodP60"
     * with level 2 gives sHevc1080P60Sdr. The nested call with "vodH211" hits the first branches,
     * so the recursion stops after one step. Any other name, null included, gives 0.
     */
    public static long featureString2LongWhenGet(String capFeature) {
        long assignCapFeature = 0;
        if ("PumaPlayer".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sPumaPlayer;
        } else if ("vodH211".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc1080P25Sdr;
        } else if ("vod4KH211".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc4K25Sdr;
        } else if ("vod4KHigh".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc4KHigh25Sdr;
        } else if ("SpeedPlayback".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.s1080P25SdrFastSpeed;
        } else if ("vodDolby".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sEac3;
        } else if ("vodHdr10".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc1080P25Hdr10;
        } else if ("vodDolbyVision".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc1080P25DV;
        } else {
            // This native HEVC query runs for every name not matched above, including unknown ones
            // that end up as 0.
            boolean isHevcEnabled = false;
            int hevc_support_level = PlayerCapabilityManager.getInstance().getHybridCapability(
                    PlayerCapabilityManager.featureString2LongWhenGet("vodH211"));
            if (hevc_support_level == 1
                    || hevc_support_level == 2) {
                isHevcEnabled = true;
            }
            if ("vodEdr".equals(capFeature)) {
                if (isHevcEnabled) {
                    assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc1080P25Edr;
                } else {
                    assignCapFeature = IPlayerCapability.CapabilityFeature.sAvc1080P25Edr;
                }
            } else if ("vodP60".equals(capFeature)) {
                if (isHevcEnabled) {
                    assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc1080P60Sdr;
                } else {
                    assignCapFeature = IPlayerCapability.CapabilityFeature.sAvc1080P60Sdr;
                }
            } else {
                assignCapFeature = 0;
            }
        }
        return assignCapFeature;
    }

    /**
     * Maps a feature name to the mask used when setting or inspecting. It differs from the query
     * mapping for SpeedPlayback, Hdr10, DolbyVision, Edr and P60, which map to broader masks such
     * as sFps60, and it also accepts "vod4KH264". Only "vodEdr" makes a native call here, to
     * choose between the HEVC and AVC EDR masks. Unknown names give 0.
     */
    public static long featureString2LongWhenSet(String capFeature) {
        long assignCapFeature = 0;
        if ("PumaPlayer".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sPumaPlayer;
        } else if ("vodH211".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc1080P25Sdr;
        } else if ("vod4KH211".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc4K25Sdr;
        } else if ("vod4KHigh".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevc4KHigh25Sdr;
        } else if ("SpeedPlayback".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sFastSpeed;
        } else if ("vodDolby".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sEac3;
        } else if ("vodHdr10".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevcHdr10;
        } else if ("vodDolbyVision".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sHevcDV;
        } else if ("vodEdr".equals(capFeature)) {
            boolean isHevcEnabled = false;
            int hevc_support_level = PlayerCapabilityManager.getInstance().getHybridCapability(
                    PlayerCapabilityManager.featureString2LongWhenGet("vodH211"));
            if (hevc_support_level == 1
                    || hevc_support_level == 2) {
                isHevcEnabled = true;
            }
            if (isHevcEnabled) {
                assignCapFeature = IPlayerCapability.CapabilityFeature.sHevcEdr;
            } else {
                assignCapFeature = IPlayerCapability.CapabilityFeature.sAvcEdr;
            }
        } else if ("vodP60".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sFps60;
        } else if ("vod4KH264".equals(capFeature)) {
            assignCapFeature = IPlayerCapability.CapabilityFeature.sAvc4K25Sdr;
        } else {
            assignCapFeature = 0;
        }
        return assignCapFeature;
    }

    /**
     * Created lazily; getInstance is synchronized, so it is created only once.
     */
    private static PlayerCapabilityManager sInstance;

    private PlayerCapabilityManager() {
    }

    /**
     * Returns the inspect methods to try for a feature. For "vodH211" the list is [2] if the
     * PumaPlayer level is 1 or 2, else [1]. For other features the config is read as a JSON object
     * of int arrays keyed by feature name, so {"vodDolby":[0,2]} gives [0,2] for "vodDolby".
     * Malformed JSON, a missing key or no provider leaves the list empty and yields [0]; ints
     * parsed before a failing element are kept.
     */
    private LinkedList<Integer> getConfigMethod(String capFeature) {
        LinkedList<Integer> list = new LinkedList<>();

        if (TextUtils.equals(capFeature, "vodH211")) {
            int pumaCapLevel = getHybridCapability(
                    PlayerCapabilityManager.featureString2LongWhenGet("PumaPlayer"));
            if (pumaCapLevel == 1
                    || pumaCapLevel == 2) {
                list.add(2);
            } else {
                list.add(1);
            }
        } else {
            IConfigProvider provider = PlayerSdk.getInstance().getConfigProvider();
            if (provider != null) {
                String methods = provider.getString("play_inspect_methods");
                if (!TextUtils.isEmpty(methods)) {
                    try {
                        JSONObject jsonObject = new JSONObject(methods);
                        JSONArray jsonArray = jsonObject.getJSONArray(capFeature);
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.getInt(i));
                            }
                        }
                    } catch (Exception e) {
                        // invalid config is ignored
                    }
                }
            }
            if (list.isEmpty()) {
                list.add(0);
            }
        }
        return list;
    }

    /**
     * Lazy creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static synchronized PlayerCapabilityManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerCapabilityManager();
        }
        return sInstance;
    }

    @Override
    public void setUserConfig(long assignCapFeature, int key, int value) {
        // The interface's argument order (feature, key, value) is rearranged for the native call.
        native_setUserConfig(key, value, assignCapFeature);
    }

    @Override
    public void resetUserConfig() {
        native_resetUserConfig();
    }

    @Override
    public int getDefaultCapability(long assignCapFeature) {
        return native_getDefaultCapability(assignCapFeature);
    }

    @Override
    public int getHybridCapability(long assignCapFeature) {
        return native_getHybridCapability(assignCapFeature);
    }

    @Override
    public int getDefaultCapability(int inspectCapMethod, long assignCapFeature) {
        return native_getDefaultCapabilityWithType(inspectCapMethod, assignCapFeature);
    }

    @Override
    public int getHybridCapability(int inspectCapMethod, long assignCapFeature) {
        return native_getHybridCapabilityWithType(inspectCapMethod, assignCapFeature);
    }

    /**
     * Merges the default-capability levels into 1, 0 or -1. For Dolby and the two 4K features,
     * method 2 is asked first, and a level of 1 or 2 already makes the answer 1. Then any
     * configured method returning 1 or 2 makes it 1. Otherwise the answer is 0 if some method
     * returned 0, else -1, and levels outside -1..2 are ignored. For example, methods [0,2]
     * returning -1 and 0 give 0. A seed of 0 alone does not count as a 0 reply.
     */
    public int getDefaultCapability(String capFeature) {
        int socCapLevel = 0;
        if (TextUtils.equals(capFeature, "vodDolby")
                || TextUtils.equals(capFeature, "vod4KH211")
                || TextUtils.equals(capFeature, "vod4KHigh")) {
            socCapLevel = getDefaultCapability(2,
                    PlayerCapabilityManager.featureString2LongWhenGet(capFeature));
            socCapLevel = (socCapLevel == 1
                    || socCapLevel == 2) ?
                    1 : 0;
        }

        int arrcapLevel = socCapLevel;
        boolean socCameBack = false;
        boolean lowSocCameBack = false;
        final LinkedList<Integer> methodList = getConfigMethod(capFeature);

        for (int i = 0; i < methodList.size(); i++) {
            int currValue = getDefaultCapability(methodList.get(i),
                    PlayerCapabilityManager.featureString2LongWhenGet(capFeature));
            if (currValue == 1
                    || currValue == 2) {
                arrcapLevel = 1;
            } else if (currValue == -1) {
                lowSocCameBack = true;
            } else if (currValue == 0) {
                socCameBack = true;
            }
        }
        if (arrcapLevel == 1) {
            return 1;
        } else {
            if (socCameBack) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Same merge as the default version, but over hybrid levels. "SpeedPlayback" skips the merge
     * and returns the raw native level, so it can be 2 as well as 1.
     */
    public int getHybridCapability(String capFeature) {
        int socCapLevel = 0;
        if (TextUtils.equals(capFeature, "vodDolby")
                || TextUtils.equals(capFeature, "vod4KH211")
                || TextUtils.equals(capFeature, "vod4KHigh")) {
            socCapLevel = getHybridCapability(2,
                    PlayerCapabilityManager.featureString2LongWhenGet(capFeature));
            socCapLevel = (socCapLevel == 1
                    || socCapLevel == 2) ?
                    1 : 0;
        }
        if (TextUtils.equals(capFeature, "SpeedPlayback")) {
            return getHybridCapability(PlayerCapabilityManager.featureString2LongWhenGet(capFeature));
        }
        int arrcapLevel = socCapLevel;
        boolean socCameBack = false;
        boolean lowSocCameBack = false;
        final LinkedList<Integer> methodList = getConfigMethod(capFeature);

        for (int i = 0; i < methodList.size(); i++) {
            int currValue = getHybridCapability(methodList.get(i),
                    PlayerCapabilityManager.featureString2LongWhenGet(capFeature));
            if (currValue == 1
                    || currValue == 2) {
                arrcapLevel = 1;
            } else if (currValue == -1) {
                lowSocCameBack = true;
            } else if (currValue == 0) {
                socCameBack = true;
            }
        }
        if (arrcapLevel == 1) {
            return 1;
        } else {
            if (socCameBack) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Like the method list used for merging, except that a configured method is kept only if its
     * default capability, using the set-mask, is exactly 0. If none qualify the list is [0];
     * "vodH211" is never filtered.
     */
    @Override
    public LinkedList<Integer> getInspectCapMethod(String feature) {
        LinkedList<Integer> list = new LinkedList<>();

        if (TextUtils.equals(feature, "vodH211")) {
            int pumaCapLevel = getHybridCapability(
                    PlayerCapabilityManager.featureString2LongWhenGet("PumaPlayer"));
            if (pumaCapLevel == 1
                    || pumaCapLevel == 2) {
                list.add(2);
            } else {
                list.add(1);
            }
        } else {
            IConfigProvider provider = PlayerSdk.getInstance().getConfigProvider();
            if (provider != null) {
                String methods = provider.getString("play_inspect_methods");
                if (!TextUtils.isEmpty(methods)) {
                    try {
                        JSONObject jsonObject = new JSONObject(methods);
                        JSONArray jsonArray = jsonObject.getJSONArray(feature);
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // One native query runs per array element, with the set-mask
                                // rather than the query mask.
                                if (getDefaultCapability(jsonArray.getInt(i),
                                        PlayerCapabilityManager.featureString2LongWhenSet(feature))
                                        == 0) {
                                    list.add(jsonArray.getInt(i));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // invalid config is ignored
                    }
                }
            }
            if (list.isEmpty()) {
                list.add(0);
            }
        }
        return list;
    }

    /**
     * Builds the default inspection bitstream: definition 5, audio type 0 and DR type 0, with at
     * most one of these changed by the feature. For example, "vodHdr10" gives definition 5, audio
     * 0, DR 2, and "vod4KH211" gives definition 10. Codec type is 1 when the hybrid HEVC 1080P
     * level is positive, else 0. Unknown features keep all defaults.
     */
    @Override
    public Parameter getInspectCapBitStreams(String feature) {
        int audiotype = 0;
        int definition = 5;
        int drType = 0;
        if ("vod4KH211".equals(feature)) {
            definition = 10;
        } else if ("vodDolby".equals(feature)) {
            audiotype = 1;
        } else if ("vodHdr10".equals(feature)) {
            drType = 2;
        } else if ("vodDolbyVision".equals(feature)) {
            drType = 1;
        }
        Parameter parameter = Parameter.createInstance();
        int currValue = getHybridCapability(IPlayerCapability.CapabilityFeature.sHevc1080P25Sdr);
        // 1 when H211 (HEVC) is usable, else 0
        int codecType = (currValue > 0 ? 1 : 0);
        LogUtils.d(TAG, "createDefaultBitStreamParams: H211=", (codecType != 0));

        parameter.setInt32("i_customer_bitstream_definition", definition);
        parameter.setInt32("i_customer_bitstream_codectype", codecType);
        parameter.setInt32("i_customer_bitstream_audiotype", audiotype);
        parameter.setInt32("i_customer_bitstream_drtype", drType);

        return parameter;
    }

    /**
     * True only when the inspect-methods JSON has a key with this name; no provider, an empty
     * string or malformed JSON all give false.
     */
    public boolean isItemConfiged(String item) {
        IConfigProvider provider = PlayerSdk.getInstance().getConfigProvider();
        if (provider != null) {
            String methods = provider.getString("play_inspect_methods");
            if (!TextUtils.isEmpty(methods)) {
                try {
                    JSONObject jsonObject = new JSONObject(methods);
                    if (jsonObject.has(item)) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

}
