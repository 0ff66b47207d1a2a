/*
 * Keeps the player lab settings in the "player_library" preferences, storing each feature as a
 * display label, and turns them into capability user configs. The raw readers map labels to 1 for
 * on, 0 for off and -1 for default or unknown. getFeatureLabStatus re-encodes this as 1 for on, -1
 * for off and 0 for default, which is the encoding setLabStatus accepts. updatePlayerCapabilities
 * pushes each stored status to PlayerCapabilityManager with a priority taken from default
 * capabilities and saved inspection results. isFeatureEnabled and hasCapabilityMismatch compare
 * the stored choice with InspectCapConfig values.
 */
package com.norlelor.video.app.player.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.inspectcap.InspectCapConfig;
import com.norlelor.video.app.player.inspectcap.InspectCapPreference;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.HashMap;
import java.util.Map;

public class PlayerLabCache {
    /**
     * Created by the first getInstance call and reused after that; the constructor reads the
     * application context and opens the preferences once.
     */
    private static PlayerLabCache instance;
    private Context context = null;
    private Map<String, String> features = new HashMap();
    private SharedPreferences prefs = null;

    private PlayerLabCache() {
        this.context = AppRuntimeEnv.get().getApplicationContext();
        this.prefs = PreferencesFactory.getPreferences("player_library");
    }

    /**
     * Turns a lab preference key into the feature name used by InspectCapConfig and setLabStatus;
     * for example "4k" gives "vod4KH211" and "framerate" gives "vodP60". Any other key, including
     * null, gives "".
     */
    private String mapFeatureKey(String type) {
        return TextUtils.equals(type, "player") ? "PumaPlayer" : TextUtils.equals(type, "speed") ? "SpeedPlayback" : TextUtils.equals(type, "hdr10") ? "vodHdr10" : TextUtils.equals(type, "codec") ? "vodH211" : TextUtils.equals(type, "dolby_vision") ? "vodDolbyVision" : TextUtils.equals(type, "dolby") ? "vodDolby" : TextUtils.equals(type, "4k") ? "vod4KH211" : TextUtils.equals(type, "4khigh") ? "vod4KHigh" : TextUtils.equals(type, "framerate") ? "vodP60" : TextUtils.equals(type, "edr") ? "vodEdr" : "";
    }

    /**
     * Takes a raw status from the getLab readers. On (1) sets the user config to 1 with the given
     * priority, and off (0) sets it to -1 with priority 0. Default (-1) sends nothing to the
     * manager for that feature.
     */
    private void applyUserConfig(String featureStr, int status, int priority) {
        if (status == 1) {
            PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.featureString2LongWhenSet(featureStr), 1, priority);
        } else if (status == 0) {
            PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.featureString2LongWhenSet(featureStr), -1, 0);
        }
    }

    /**
     * Chooses the priority passed to applyUserConfig from the default capability for types 1 and 2
     * and from the saved inspection result. Both defaults equal to 1 give 0. With only type 1 at
     * 1, the result is 0 when its inspection result is 2 or 0, and 1 otherwise. With only type 2
     * at 1, the result is 0 when its result is 1 or 0, and 2 otherwise. For example, type 1 at 1,
     * type 2 at 0 and an inspection result of 1 give 1.
     */
    private int getApplyMethod(String feature) {
        PlayerCapabilityManager instance2 = PlayerCapabilityManager.getInstance();
        int defaultCapability = instance2.getDefaultCapability(1, PlayerCapabilityManager.featureString2LongWhenGet(feature));
        int defaultCapability2 = instance2.getDefaultCapability(2, PlayerCapabilityManager.featureString2LongWhenGet(feature));
        if (defaultCapability == 1 && defaultCapability2 == 1) {
            LogUtils.d("PlayerLabCache", "getApplyMethod default all supported");
            return 0;
        } else if (defaultCapability == 1) {
            int inspectMethod = InspectCapPreference.getMethodResult(this.context, feature, 1);
            LogUtils.d("PlayerLabCache", "default system supported InspectMethod =" + inspectMethod);
            if (inspectMethod == 2 || inspectMethod == 0) {
                return 0;
            }
            return 1;
        } else if (defaultCapability2 == 1) {
            int inspectMethod2 = InspectCapPreference.getMethodResult(this.context, feature, 2);
            LogUtils.d("PlayerLabCache", "default puma supported InspectMethod =" + inspectMethod2);
            LogUtils.d("PlayerLabCache", "InspectMethod =" + inspectMethod2);
            if (inspectMethod2 == 1 || inspectMethod2 == 0) {
                return 0;
            }
            return 2;
        } else {
            LogUtils.d("PlayerLabCache", "default no supported");
            // With neither default supported, the saved type-1 inspection result is returned
            // unchanged and becomes the priority.
            return InspectCapPreference.getMethodResult(this.context, feature, 1);
        }
    }

    public static PlayerLabCache getInstance() {
        if (instance == null) {
            instance = new PlayerLabCache();
        }
        return instance;
    }

    /**
     * Uses the raw encoding of getLabPlayerType: 0 stores the system-player label, 1 the in-house
     * label, and any other value the default label. In setLabStatus, by contrast, -1 means the
     * system player. The preference is committed before the same status is sent to the player SDK
     * as "i_lab_player_type" with invokeParams code 48.
     */
    public void setPlayerType(int status) {
        String str = "默认";
        SharedPreferences.Editor edit = this.prefs.edit();
        if (status == 0) {
            str = "系统播放器";
        } else if (status == 1) {
            str = "自研播放器";
        }
        edit.putString("player", str);
        edit.commit();
        Parameter parameter = Parameter.createInstance();
        parameter.setInt32("i_lab_player_type", status);
        PlayerSdkManager.getInstance().invokeParams(48, parameter);
    }

    /**
     * On a default lab status (0), the result follows the inspected capability and is true only
     * when that value is 1. On (1) is always true and off (-1) is always false.
     */
    public boolean isFeatureEnabled(String type) {
        int featureLabStatus = getFeatureLabStatus(type);
        if (featureLabStatus == 0) {
            if (InspectCapConfig.getCapabilityValue(this.context, type) == 1) {
                return true;
            }
            return false;
        } else if (featureLabStatus == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * type is a lab key such as "hdr10"; an unmapped key looks up "" in InspectCapConfig. The
     * result is 1 only when the capability value is exactly 1.
     */
    public int getFeatureStatus(String type) {
        String mapFeatureKey = mapFeatureKey(type);
        if (InspectCapConfig.getCapabilityValue(this.context, mapFeatureKey) == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * feature is a preference key such as "dolby". The on label gives 1 and the off label gives 0.
     * A missing key reads as the default label and gives -1, like any other stored text, and null
     * prefs also give -1.
     */
    public int getLabCommonStatus(String feature) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString(feature, "默认");
            Log.d("PlayerLabCache", "getLabCommon SharedPreferences key = " + feature + " value = " + string);
            if (TextUtils.equals(string, "关")) {
                return 0;
            }
            if (TextUtils.equals(string, "开")) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Same raw encoding for the frame-rate key: the 60-frame label gives 1, the 25-frame label
     * gives 0, and anything else gives -1.
     */
    public int getLabFrameRate() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString("framerate", "默认");
            Log.d("PlayerLabCache", "getLabH265 SharedPreferences = " + string);
            if (TextUtils.equals(string, "25帧")) {
                return 0;
            }
            if (TextUtils.equals(string, "60帧")) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Both H.265 label variants read as 1, so the variant written by setLabStatus and the one with
     * the default marker are treated alike; "H.264" reads as 0 and anything else as -1.
     */
    public int getLabCodec() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString("codec", "默认");
            Log.d("PlayerLabCache", "getLabH265 SharedPreferences = " + string);
            if (TextUtils.equals(string, "H.264")) {
                return 0;
            }
            if (TextUtils.equals(string, "H.265（降低带宽占用、减少卡顿）") || TextUtils.equals(string, "H.265（默认，降低带宽占用、减少卡顿）")) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * type is a feature name such as "vodHdr10", not a lab key; a name that matches none of these
     * leaves i at -1 and so returns 0. For example, a stored off label for "hdr10" makes
     * getLabCommonStatus return 0, which becomes -1 here.
     */
    public int getFeatureLabStatus(String type) {
        int i = -1;
        if (StringUtils2.matches(type, "PumaPlayer")) {
            i = getLabPlayerType();
        } else if (StringUtils2.matches(type, "vodH211")) {
            i = getLabCodec();
        } else if (StringUtils2.matches(type, "vodP60")) {
            i = getLabFrameRate();
        } else if (StringUtils2.matches(type, "SpeedPlayback")) {
            i = getLabCommonStatus("speed");
        } else if (StringUtils2.matches(type, "vodHdr10")) {
            i = getLabCommonStatus("hdr10");
        } else if (StringUtils2.matches(type, "vodDolbyVision")) {
            i = getLabCommonStatus("dolby_vision");
        } else if (StringUtils2.matches(type, "vodDolby")) {
            i = getLabCommonStatus("dolby");
        } else if (StringUtils2.matches(type, "vod4KH211")) {
            i = getLabCommonStatus("4k");
        } else if (StringUtils2.matches(type, "vod4KHigh")) {
            i = getLabCommonStatus("4khigh");
        } else if (StringUtils2.matches(type, "vodEdr")) {
            i = getLabCommonStatus("edr");
        }
        // stored "on" -> 1, stored "off" -> -1, default or unset -> 0
        if (i == 1) {
            return 1;
        }
        if (i != 0) {
            return 0;
        }
        return -1;
    }

    public int getLabPlayerType() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString("player", "默认");
            Log.d("PlayerLabCache", "getLabPumaPlayer SharedPreferences = " + string);
            if (TextUtils.equals(string, "自研播放器")) {
                return 1;
            }
            if (TextUtils.equals(string, "系统播放器")) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns the same preferences object the getters read, so writes made through it are seen by
     * them.
     */
    public SharedPreferences getPreferences() {
        return this.prefs;
    }

    /**
     * A default lab status (0) never counts as a mismatch. Otherwise the capability value is
     * compared with 1 or -1: capability 1 with lab off (-1) gives true, and a capability value of
     * 0 differs from both.
     */
    public boolean hasCapabilityMismatch(String type) {
        int capabilityValue = InspectCapConfig.getCapabilityValue(this.context, type);
        int featureLabStatus = getFeatureLabStatus(type);
        if (featureLabStatus == 0) {
            return false;
        }
        return capabilityValue != featureLabStatus;
    }

    /**
     * status uses the getFeatureLabStatus encoding, so a value read there can be written back
     * unchanged. Any other status, or an unknown type, writes nothing, but commit still runs. Each
     * block stores the exact label its reader expects; for example, "vodH211" on stores the first
     * H.265 variant.
     */
    public void setLabStatus(String type, int status) {
        LogUtils.d("PlayerLabCache", type, "status = ", Integer.valueOf(status));
        SharedPreferences.Editor edit = this.prefs.edit();
        if (TextUtils.equals(type, "vod4KH211")) {
            if (status == 1) {
                edit.putString("4k", "开");
            } else if (status == -1) {
                edit.putString("4k", "关");
            } else if (status == 0) {
                edit.putString("4k", "默认");
            }
        }
        if (TextUtils.equals(type, "SpeedPlayback")) {
            if (status == 1) {
                edit.putString("speed", "开");
            } else if (status == -1) {
                edit.putString("speed", "关");
            } else if (status == 0) {
                edit.putString("speed", "默认");
            }
        }
        if (TextUtils.equals(type, "vodDolby")) {
            if (status == 1) {
                edit.putString("dolby", "开");
            } else if (status == -1) {
                edit.putString("dolby", "关");
            } else if (status == 0) {
                edit.putString("dolby", "默认");
            }
        }
        if (TextUtils.equals(type, "vodDolbyVision")) {
            if (status == 1) {
                edit.putString("dolby_vision", "开");
            } else if (status == -1) {
                edit.putString("dolby_vision", "关");
            } else if (status == 0) {
                edit.putString("dolby_vision", "默认");
            }
        }
        if (TextUtils.equals(type, "PumaPlayer")) {
            if (status == 1) {
                edit.putString("player", "自研播放器");
            } else if (status == -1) {
                edit.putString("player", "系统播放器");
            } else if (status == 0) {
                edit.putString("player", "默认");
            }
        }
        if (TextUtils.equals(type, "vodHdr10")) {
            if (status == 1) {
                edit.putString("hdr10", "开");
            } else if (status == -1) {
                edit.putString("hdr10", "关");
            } else if (status == 0) {
                edit.putString("hdr10", "默认");
            }
        }
        if (TextUtils.equals(type, "vodH211")) {
            if (status == 1) {
                edit.putString("codec", "H.265（降低带宽占用、减少卡顿）");
            } else if (status == -1) {
                edit.putString("codec", "H.264");
            } else if (status == 0) {
                edit.putString("codec", "默认");
            }
        }
        if (TextUtils.equals(type, "vod4KHigh")) {
            if (status == 1) {
                edit.putString("4khigh", "开");
            } else if (status == -1) {
                edit.putString("4khigh", "关");
            } else if (status == 0) {
                edit.putString("4khigh", "默认");
            }
        }
        if (TextUtils.equals(type, "vodEdr")) {
            if (status == 1) {
                edit.putString("edr", "开");
            } else if (status == -1) {
                edit.putString("edr", "关");
            } else if (status == 0) {
                edit.putString("edr", "默认");
            }
        }
        if (TextUtils.equals(type, "vodP60")) {
            if (status == 1) {
                edit.putString("framerate", "60帧");
            } else if (status == -1) {
                edit.putString("framerate", "25帧");
            } else if (status == 0) {
                edit.putString("framerate", "默认");
            }
        }
        // commit() writes synchronously, so the new labels are saved before this method returns.
        edit.commit();
    }

    /**
     * Re-reads every lab setting and applies it in a fixed order. Player type and codec always use
     * priority 0 and speed uses 2; the others use getApplyMethod. That method is evaluated even
     * when the stored status is default, in which case applyUserConfig then sends nothing.
     */
    public void updatePlayerCapabilities() {
        int labPlayerType = getLabPlayerType();
        LogUtils.d("PlayerLabCache", "updatePlayerCap", "statusPumaPlayer = ", Integer.valueOf(labPlayerType));
        applyUserConfig("PumaPlayer", labPlayerType, 0);
        int labCodec = getLabCodec();
        LogUtils.d("PlayerLabCache", "updatePlayerCap", "statusH265 = ", Integer.valueOf(labCodec));
        applyUserConfig("vodH211", labCodec, 0);
        int labCommonStatus = getLabCommonStatus("speed");
        LogUtils.d("PlayerLabCache", "updatePlayerCap statusSpeedPlayBack = ", Integer.valueOf(labCommonStatus));
        applyUserConfig("SpeedPlayback", labCommonStatus, 2);
        int labCommonStatus2 = getLabCommonStatus("4k");
        LogUtils.d("PlayerLabCache", "updatePlayerCap", "status4K = ", Integer.valueOf(labCommonStatus2));
        applyUserConfig("vod4KH211", labCommonStatus2, getApplyMethod("vod4KH211"));
        int labCommonStatus3 = getLabCommonStatus("4khigh");
        LogUtils.d("PlayerLabCache", "updatePlayerCap", "status4kHigh = ", Integer.valueOf(labCommonStatus3));
        applyUserConfig("vod4KHigh", labCommonStatus3, getApplyMethod("vod4KHigh"));
        int labCommonStatus4 = getLabCommonStatus("dolby");
        LogUtils.d("PlayerLabCache", "updatePlayerCap", "statusDolby = ", Integer.valueOf(labCommonStatus4));
        applyUserConfig("vodDolby", labCommonStatus4, getApplyMethod("vodDolby"));
        int labCommonStatus5 = getLabCommonStatus("hdr10");
        LogUtils.d("PlayerLabCache", "updatePlayerCap statusHDR10 = ", Integer.valueOf(labCommonStatus5));
        applyUserConfig("vodHdr10", labCommonStatus5, getApplyMethod("vodHdr10"));
        int labCommonStatus6 = getLabCommonStatus("dolby_vision");
        LogUtils.d("PlayerLabCache", "updatePlayerCap statusDolbyVision = ", Integer.valueOf(labCommonStatus6));
        applyUserConfig("vodDolbyVision", labCommonStatus6, getApplyMethod("vodDolbyVision"));
        int labCommonStatus7 = getLabCommonStatus("edr");
        LogUtils.d("PlayerLabCache", "updatePlayerCap statusEDR = ", Integer.valueOf(labCommonStatus7));
        applyUserConfig("vodEdr", labCommonStatus7, getApplyMethod("vodEdr"));
        int labFrameRate = getLabFrameRate();
        LogUtils.d("PlayerLabCache", "updatePlayerCap statusFrameRate = ", Integer.valueOf(labFrameRate));
        applyUserConfig("vodP60", labFrameRate, getApplyMethod("vodP60"));
        // "vod4KH264" has no lab setting: its saved inspection result is applied directly as the
        // value, with priority 0, and a result of 0 is skipped.
        int saveResult = InspectCapPreference.getSaveResult(this.context, "vod4KH264");
        if (saveResult != 0) {
            PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.featureString2LongWhenSet("vod4KH264"), saveResult, 0);
        }
    }
}
