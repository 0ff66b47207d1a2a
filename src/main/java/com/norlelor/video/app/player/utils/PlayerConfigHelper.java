/*
 * Builds the string-to-string option map handed to the player from the debug (general),
 * system-player and puma-player option stores, and also builds a small serialization map and a
 * JSON player-info string. getPlayerConfig checks each option's "has" flag before adding its key,
 * so an option that is not set leaves its key out rather than writing a default. Several of the
 * values are JSON texts built with fastjson. fillCapability, addUniPlayerDataConfig and
 * addAdaptationProfile each contribute one such JSON entry, and the last two run only after the
 * system store has been modified at least once. All methods share the four store singletons held
 * in static fields and keep no state of their own.
 */
package com.norlelor.video.app.player.utils;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.IPlayerCapability;
import com.norlelor.video.app.player.utils.cache.CapabilityOptions;
import com.norlelor.video.app.player.utils.cache.GeneralOptions;
import com.norlelor.video.app.player.utils.cache.PlayerInfoProvider;
import com.norlelor.video.app.player.utils.cache.PumaPlayerCache;
import com.norlelor.video.app.player.utils.cache.SystemPlayerCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Get player's dynamic configs, function modes and Debug Options.
 */
public class PlayerConfigHelper {
    private static final String TAG = "PlayerConfigHelper";
    /**
     * Singletons fetched once at class load. Every method reads these fields rather than asking
     * the stores again, and no method here reassigns them.
     */
    private static GeneralOptions generalOptions = GeneralOptions.getInstance();
    private static SystemPlayerCache systemOptions = SystemPlayerCache.getInstance();
    private static PumaPlayerCache pumaOptions = PumaPlayerCache.getInstance2();
    private static PlayerInfoProvider playerInfo = PlayerInfoProvider.getInstance();

    /**
     * Returns an empty map unless plugin serialization is on, either through the player utility
     * flag or through the function-mode tool. In that case the map holds the single entry
     * enable_plugin_update_serial=true.
     */
    public static Map<String, String> getSerialConfig() {
        Map<String, String> configs = new HashMap<String, String>();
        boolean pluginSerial = PlayerUtils2.isPluginSerializeEnabled()
                || (FunctionModeTool.get().isSupportPluginSerialize()) ? true : false;
        if (pluginSerial) configs.put("enable_plugin_update_serial", "true");

        return configs;
    }

    public static Map<String, String> getPlayerConfig() {
        Map<String, String> configs = new HashMap<String, String>();

        // develop_mode carries the debug-mode flag, not the develop-mode flag itself, and it is
        // only sent while develop mode is on.
        if (generalOptions.isDevelopModeEnabled()) {
            configs.put("develop_mode",
                    String.valueOf(generalOptions.isDebugModeEnabled()));
        }
        if (!generalOptions.isDebugModeEnabled()) {
            LogUtils.d(TAG, "isEnableDebugMode:", generalOptions.isDebugModeEnabled());
        }
        // Nothing is sent unless player-type config is enabled. With dual type, both scenes get
        // "2,1", giving {"common":"2,1","carousel":"2,1"}; otherwise both scenes are "1".
        if (generalOptions.isPlayerTypeConfigEnabled()) {
            String dualPlayerType = "2,1";
            if (generalOptions.isDualPlayerType()) {
                configs.put("player_type_config",
                        "{\"common\":\"" + dualPlayerType + "\",\"carousel\":\"" + dualPlayerType
                                + "\"}");
            } else {
                configs.put("player_type_config",
                        "{\"common\":\"1\",\"carousel\":\"1\"}");
            }
        }
        if (generalOptions.isLogLevelEnabled()) {
            configs.put("log_level",
                    String.valueOf(generalOptions.getLogLevel()));
        }
        if (generalOptions.isLogcatEnabled()) {
            configs.put("enable_logcat",
                    String.valueOf(generalOptions.isLogcatOn()));
        }
        if (generalOptions.isHcdnEnabled()) {
            configs.put("open_hcdn",
                    String.valueOf(generalOptions.isHcdnOpen()));
        }
        // Both stores write the same enable_intertrust key. When both have it set, the puma value
        // is put second and is the one that remains.
        if (systemOptions.hasSupportDrmt())
            configs.put("enable_intertrust",
                    String.valueOf(systemOptions.isDrmtNotType2()));
        if (pumaOptions.hasSupportDrmt())
            configs.put("enable_intertrust",
                    String.valueOf(pumaOptions.isDrmtNotType2()));
        // close_puma_drmq is filled from the puma store's isSupportDrmq value.
        if (pumaOptions.hasSupportDrmq())
            configs.put("close_puma_drmq",
                    String.valueOf(pumaOptions.isSupportDrmq()));

        // bit 0: system player, bit 1: puma player; -1 when neither is configured
        int supportMultiAudioTrack = -1;
        // Examples: system supported and puma not gives 1 & ~2 = 1; system unset and puma
        // supported gives 0 | 2 = 2; both supported gives 3; both unsupported gives 0.
        if (systemOptions.hasSupportSwitchAudioTrack()) {
            if (systemOptions.isSupportSwitchAudioTrack()) supportMultiAudioTrack = 1;
            else supportMultiAudioTrack = 0;
        }
        if (pumaOptions.hasSupportSwitchAudioTrack()) {
            // Starting from 0 when the system store is silent keeps the -1 sentinel out of the bit
            // operations below.
            if (supportMultiAudioTrack == -1) supportMultiAudioTrack = 0;
            if (pumaOptions.isSupportSwitchAudioTrack()) supportMultiAudioTrack |= 0x2;
            else supportMultiAudioTrack &= ~0x2;
        }
        if (supportMultiAudioTrack != -1) {
            configs.put("support_multi_audio_track",
                    String.valueOf(supportMultiAudioTrack));
        }

        // fillCapability fills jo in place and its return value is ignored here, so a null return
        // just leaves that player's keys out. players_capability is sent only if at least one
        // capability key was written.
        JSONObject jo = new JSONObject();
        fillCapability(1, jo, systemOptions);
        fillCapability(2, jo, pumaOptions);
        if (!jo.isEmpty()) configs.put("players_capability", jo.toString());

        // abs_config nests one object per player that has the ABS option set, for example
        // {"systemPlayer":{"isSupported":true}}. A player without the option gets no object.
        JSONObject absJO = new JSONObject();
        JSONObject systemAbsJO = new JSONObject();
        JSONObject pumaAbsJO = new JSONObject();
        if (systemOptions.hasSupportAbs()) {
            if (systemOptions.isSupportAbs()) systemAbsJO.put("isSupported", true);
            else systemAbsJO.put("isSupported", false);
            absJO.put("systemPlayer", systemAbsJO);
        }
        if (pumaOptions.hasSupportAbs()) {
            if (pumaOptions.isSupportAbs()) pumaAbsJO.put("isSupported", true);
            else pumaAbsJO.put("isSupported", false);
            absJO.put("pumaPlayer", pumaAbsJO);
        }
        if (!absJO.isEmpty()) configs.put("abs_config", absJO.toString());

        JSONObject pumaJO = new JSONObject();
        // codecFlag1 is 4 when the puma store reports codec type 2 and 0 otherwise. puma_config is
        // omitted when no codec type is stored.
        if (pumaOptions.hasCodecType()) {
            if (pumaOptions.isCodecType2()) pumaJO.put("codecFlag1", 4);
            else pumaJO.put("codecFlag1", 0);
        }
        if (!pumaJO.isEmpty()) configs.put("puma_config", pumaJO.toString());

        // Every key below depends on the system store having been modified at least once; an
        // untouched store contributes none of them.
        if (systemOptions != null && systemOptions.getCacheStore().getGlobalModifiedCount() > 0) {
            // Any one of these four options triggers a rebuild of the uniplayer data config JSON.
            // addUniPlayerDataConfig adds that JSON only if one of its edits actually changes
            // something.
            if (systemOptions.hasUniplayerConfigAd()
                    || systemOptions.hasLocalServerType()
                    || systemOptions.hasUniplayerConfigDolby()
                    || systemOptions.hasSupportDrmq()) {
               addUniPlayerDataConfig(configs);
            }
            if (systemOptions.hasSupportFilterDiscontinuity())
                configs.put("need_filter_discontinuty",
                        String.valueOf(systemOptions.isSupportFilterDiscontinuity()));

            if (systemOptions.hasSupportSurfaceFormat())
                configs.put("surfaceFormat", String.valueOf(systemOptions.getSurfaceFormat()));

            if (systemOptions.hasSetFixedSize()) {
                LogUtils.d(TAG,
                        "mDebugOptionsCache.isSetgetFixedSize()  if this is the first time ,executing this word shows failure ",
                        systemOptions.hasSetFixedSize());
                // Only a positive surface size mode is sent; 0 or a negative value leaves
                // setFixedSize out.
                if (systemOptions.getSurfaceSizeMode() > 0) configs.put("setFixedSize",
                        String.valueOf(systemOptions.getSurfaceSizeMode()));
            }
            if (systemOptions.hasUpdateSurfaceviewAfterStart())
                configs.put(
                        "update_surfaceview_after_start",
                        String.valueOf(systemOptions
                                .isUpdateSurfaceviewAfterStart()));

            // Any one of the four seek/stop flags triggers the adaptation profile, and
            // addAdaptationProfile then writes only the flags that are set.
            if (systemOptions.hasPauseBeforeSeek()
                    || systemOptions.hasPermitSeekBeforeStart()
                    || systemOptions.hasDoStartAfterSeekComplete()
                    || systemOptions.hasResetInsteadStop()) {
                LogUtils.d(TAG, "buildPlayerAdaptationProfile");
                addAdaptationProfile(configs);
            }
        }

        return configs;
    }

    public static String getPlayerInfo() {
        return playerInfo.toJsonString();
    }

    /**
     * Starts from the stored player_adaptation_profile JSON, or from an empty object when none is
     * stored, and overlays whichever of the four seek/stop flags are set. Stored keys outside
     * those four are kept. If the stored text does not parse to an object, nothing is added to
     * configs.
     */
    private static void addAdaptationProfile(Map<String, String> configs) {
        String jsonString = systemOptions.getCacheStore().getString(
                "player_adaptation_profile", null);
        JSONObject jo = null;
        if (jsonString != null) jo = JsonUtils2.parseJsonObject(jsonString);
        else jo = new JSONObject();

        if (jo == null) {
            LogUtils.e(TAG, "buildPlayerAdaptationProfile profile json object is null");
            return;
        }

        if (systemOptions.hasPermitSeekBeforeStart())
            jo.put("permit_seek_before_start",
                    systemOptions.isPermitSeekBeforeStart());

        if (systemOptions.hasPauseBeforeSeek())
            jo.put("do_pause_before_seek",
                    systemOptions.isPauseBeforeSeek());

        if (systemOptions.hasDoStartAfterSeekComplete())
            jo.put("do_start_after_seek_complete",
                    systemOptions.isDoStartAfterSeekComplete());

        if (systemOptions.hasResetInsteadStop())
            jo.put("reset_instead_of_stop",
                    systemOptions.isResetInsteadStop());

        configs.put("player_adaptation_profile", jo.toString());
    }

    /**
     * Writes capability entries for one player into jo and returns jo. It returns null when jo or
     * the store is null, or when the store was never modified, apart from the puma case below.
     * Each key is the decimal string of a feature constant OR'ed with type, so the same feature
     * gets distinct keys for type 1 and type 2. Values are 1 for supported and -1 for unsupported,
     * and a feature whose option is not set gets no key.
     */
    @Nullable
    // type: system or puma player
    public static JSONObject fillCapability(int type, JSONObject jo, CapabilityOptions playerSPCache) {
        if (playerSPCache == null || jo == null) {
            LogUtils.e(TAG, "playerSPCache is null");
            return null;
        }

        // when PlayerTypeConfig is enable, player should have basic features
        if (playerSPCache.getCacheStore().getGlobalModifiedCount() <= 0) {
            LogUtils.e(TAG, "Options ", playerSPCache.getName(), " is not modified");
            // An unmodified store is still filled only when player-type config is on, dual type is
            // chosen and the store is the one named puma_cache. Every other unmodified store
            // returns null here.
            if (!generalOptions.isPlayerTypeConfigEnabled() || !generalOptions.isDualPlayerType() ||
                    !playerSPCache.getName().equals("puma_cache")) return null;
            LogUtils.d("user not set puma config, but it should set basic cap H264=5");
        }

        long h264lowFeature = IPlayerCapability.CapabilityFeature.sAvc1080P25Sdr | type;
        long h265lowFeature = IPlayerCapability.CapabilityFeature.sHevc1080P25Sdr | type;
        long h265highFeature = IPlayerCapability.CapabilityFeature.sHevc4K25Sdr | type;
        String highQualityKey = String.valueOf(h264lowFeature);
        String h265Key = String.valueOf(h265lowFeature);
        String h4kKey = String.valueOf(h265highFeature);
        // check H264(low) or H265
        if (playerSPCache.hasCodecType()) {
            // H264, if this function enabled, H264 should be supported
            if (type == 2)
                jo.put(highQualityKey, 1);
            // H265
            if (playerSPCache.isCodecType2()) {
                // With codec type 2, the H265 1080p key is 1 and the 4K key follows the 4K option:
                // -1 when unsupported, absent when not set. Any other codec type marks H265 as -1.
                jo.put(h265Key, 1);
                // H265 4k
                if (playerSPCache.has4KH211Supported())
                    if (playerSPCache.is4KH211Supported()) jo.put(h4kKey, 1);
                    else jo.put(h4kKey, -1);
            } else jo.put(h265Key, -1);
        } else // H265 support 4k
            if (playerSPCache.has4KH211Supported())
                if (playerSPCache.is4KH211Supported()) {
                    // Without a codec type, a supported 4K option implies H265 1080p support too,
                    // so both keys get 1. An unsupported 4K option writes only the 4K key as -1
                    // and leaves the H265 key out.
                    jo.put(h265Key, 1);
                    jo.put(h4kKey, 1);
                } else jo.put(h4kKey, -1);

        // check other capability:h264 4K
        String h264HighFeatureKey = String.valueOf(IPlayerCapability.CapabilityFeature.sAvc4K25Sdr | type);
        if (playerSPCache.has4KH264Supported())
            if (playerSPCache.is4KH264Supported()) jo.put(h264HighFeatureKey, 1);
            else jo.put(h264HighFeatureKey, -1);

        // check other capability:fps60
        String fps60key = String.valueOf(IPlayerCapability.CapabilityFeature.sFps60 | type);
        if (playerSPCache.hasSupportFps60())
            if (playerSPCache.isSupportFps60()) jo.put(fps60key, 1);
            else jo.put(fps60key, -1);

        // check other capability:dolby vision
        String dtsKey = String.valueOf(IPlayerCapability.CapabilityFeature.sHevcDV | type);
        if (playerSPCache.hasSupportDolbyVision())
            if (playerSPCache.isSupportDolbyVision()) jo.put(dtsKey, 1);
            else jo.put(dtsKey, -1);

        // check other capability:eac3
        String dts3Key = String.valueOf(IPlayerCapability.CapabilityFeature.sEac3 | type);
        if (playerSPCache.hasSupportDolbyAudio())
            if (playerSPCache.isSupportDolbyAudio()) jo.put(dts3Key, 1);
            else jo.put(dts3Key, -1);

        // check other capability:hdr
        String hdrkey = String.valueOf(IPlayerCapability.CapabilityFeature.sHevcHdr10 | type);
        if (playerSPCache.hasSupportHdr10())
            if (playerSPCache.isSupportHdr10()) jo.put(hdrkey, 1);
            else jo.put(hdrkey, -1);

        // check other capability:hevc high quality
        String highlevel265key = String.valueOf(IPlayerCapability.CapabilityFeature.sHevc4KHigh25Sdr | type);
        if (playerSPCache.hasSupport4kHighBitrate())
            if (playerSPCache.isSupport4kHighBitrate()) jo.put(highlevel265key, 1);
            else jo.put(highlevel265key, -1);

        // check other capability:edr
        String h264EdrKey = String.valueOf(IPlayerCapability.CapabilityFeature.sAvcEdr | type);
        String h265EdrKey = String.valueOf(IPlayerCapability.CapabilityFeature.sHevcEdr | type);
        if (playerSPCache.hasSupportEdr())
            if (playerSPCache.isSupportEdr()) {
                // EDR sets the H264 and H265 EDR keys together, always to the same value.
                jo.put(h264EdrKey, 1);
                jo.put(h265EdrKey, 1);
            } else {
                jo.put(h264EdrKey, -1);
                jo.put(h265EdrKey, -1);
            }

        // check other capability: super speed
        String fastspeedkey = String.valueOf(IPlayerCapability.CapabilityFeature.sFastSpeed | type);
        if (playerSPCache.hasPlayRate())
            if (playerSPCache.isPlayRate()) jo.put(fastspeedkey, 1);
            else jo.put(fastspeedkey, -1);

        // Returns the same object that was passed in, now holding whatever keys were added.
        return jo;
    }

    /**
     * Reads the stored uniplayer_data_config JSON, or a built-in default when none is stored. It
     * edits is_open, modules and use_dvb_standard inside the inner uniplayerdata_config object
     * according to the system options. The whole document is put under uniplayer_data_config_json
     * only when an edit happened. Text that does not parse, or that lacks the inner object, adds
     * nothing.
     */
    private static void addUniPlayerDataConfig(Map<String, String> configs) {

        String strJSON = systemOptions.getCacheStore().getString("uniplayer_data_config", null);
        if (strJSON == null) {
            LogUtils.e(TAG, "get default uniplayerdataconfig failed");
            strJSON = "{\"uniplayerdata_config\":{\"is_open\":\"1\",\"modules\":\"#default#rawmp4#rawhls#rawts#chinadrm#remuxaudiotrackhls#remuxaudiotrackts#hcdnproxy\",\"down_timeout\":\"30\",\"down_http_code\":\"#400#401#403#404#405#500#502#504\",\"enable_ad_cache\":true,\"enable_ad_convert_to_ts\":false}}";
        }

        JSONObject jo = JsonUtils2.parseJsonObject(strJSON);
        if (jo == null) {
            LogUtils.e(TAG, "parse json failed: ", strJSON);
            return;
        }

        JSONObject jsonParseConfig = jo.getJSONObject("uniplayerdata_config");
        if (jsonParseConfig == null) {
            LogUtils.e(TAG, "get \"uniplayerdata_config\" json object failed: ", strJSON);
            return;
        }

        LogUtils.d(TAG, "uniplayerdata_config: ", jsonParseConfig.toString());

        // modules is a '#'-separated list of module tokens, and the edits below look tokens up
        // with indexOf. For example, "#default#rawmp4" plus "#hcdnproxy" becomes
        // "#default#rawmp4#hcdnproxy".
        String modules = jsonParseConfig.getString("modules");
        String is_open = jsonParseConfig.getString("is_open");
        String usedvb = jsonParseConfig.getString("use_dvb_standard");

        LogUtils.d(TAG, "is_open is ", is_open);
        LogUtils.d(TAG, "modules is ", modules);
        LogUtils.d(TAG, "use_dvb_standard is ", usedvb);

        boolean configChanged = false;
        boolean is_open_isChanged = false;
        boolean modules_isChanged = false;
        boolean dolby_isChanged = false;
        boolean dolby_newValue = false;
        String module_f4v2hls = "#f4v2hls";

        // Null values become empty strings so the indexOf and equals calls below cannot throw. An
        // empty is_open is then treated as needing to be set.
        if (is_open == null) is_open = "";
        if (modules == null) modules = "";

        // The ad option adds #f4v2hls when enabled and removes every occurrence when disabled. No
        // change is flagged when the token is already in the wanted state.
        if (systemOptions.hasUniplayerConfigAd()) {
            if (systemOptions.isUniplayerAdEnabled()) {
                if (modules.indexOf(module_f4v2hls) == -1) {
                    modules += module_f4v2hls;
                    configChanged = true;
                    modules_isChanged = true;
                }
            } else {
                if (modules.indexOf(module_f4v2hls) != -1) {
                    modules = modules.replaceAll(module_f4v2hls, "");
                    configChanged = true;
                    modules_isChanged = true;
                }
            }
        }

        // Local server type 1 forces is_open to "1" and adds #hcdnproxy; type 2 forces "1" and
        // removes #hcdnproxy; type 3 forces "0" and removes it. For example, type 3 with is_open
        // "1" turns it into "0" and marks both is_open and the config as changed.
        if (systemOptions.hasLocalServerType()) {
            if (systemOptions.isLocalServerType1()) {
                is_open_isChanged = (is_open.equals("0") || is_open.isEmpty()) ? true : false;
                if (is_open_isChanged) {
                    is_open = "1";
                    configChanged = true;
                }

                if (modules.indexOf("#hcdnproxy") == -1) {
                    modules += "#hcdnproxy";
                    configChanged = true;
                    modules_isChanged = true;
                }
            } else if (systemOptions.isLocalServerType2()) {
                is_open_isChanged = (is_open.equals("0") || is_open.isEmpty()) ? true : false;
                if (is_open_isChanged) {
                    is_open = "1";
                    configChanged = true;
                }

                if (modules.indexOf("#hcdnproxy") != -1) {
                    modules = modules.replaceAll("#hcdnproxy", "");
                    configChanged = true;
                    modules_isChanged = true;
                }
            } else if (systemOptions.isLocalServerType3()) {
                is_open_isChanged = (is_open.equals("1") || is_open.isEmpty()) ? true : false;
                if (is_open_isChanged) {
                    is_open = "0";
                    configChanged = true;
                }

                if (modules.indexOf("#hcdnproxy") != -1) {
                    modules = modules.replaceAll("#hcdnproxy", "");
                    configChanged = true;
                    modules_isChanged = true;
                }
            }
        }

        // #chinadrm is removed only when the drmq option is set and reports support; in every
        // other case modules is left as is.
        if (systemOptions.hasSupportDrmq()) {
            if (modules.indexOf("#chinadrm") != -1) {
                if (systemOptions.isSupportDrmq()) {
                    modules = modules.replaceAll("#chinadrm", "");
                    configChanged = true;
                    modules_isChanged = true;
                }
            }
        }
        // Enabling Dolby writes use_dvb_standard=true when the key is missing, empty or "false".
        // Disabling writes false only when the stored value is "true", so a missing key stays
        // missing. The new value is stored as a boolean, while is_open and modules stay strings.
        if (systemOptions.hasUniplayerConfigDolby()) {
            if (systemOptions.isUniplayerDolbyEnabled()) {
                dolby_newValue = true;
                dolby_isChanged = true;
                if (usedvb != null) dolby_isChanged = (usedvb.isEmpty() || usedvb.equals("false")) ? true : false;
            } else {
                if (usedvb != null) {
                    dolby_newValue = false;
                    dolby_isChanged = (!usedvb.isEmpty() && usedvb.equals("true")) ? true : false;
                }
            }
        }

        // Only the fields that changed are rewritten in the parsed object; untouched fields keep
        // their stored form.
        if (is_open_isChanged) {
            jsonParseConfig.remove("is_open");
            jsonParseConfig.put("is_open", is_open);
        }
        if (modules_isChanged) {
            jsonParseConfig.remove("modules");
            jsonParseConfig.put("modules", modules);
        }
        if (dolby_isChanged) {
            jsonParseConfig.remove("use_dvb_standard");
            jsonParseConfig.put("use_dvb_standard", dolby_newValue);
        }

        if (configChanged || is_open_isChanged || modules_isChanged || dolby_isChanged) {
            LogUtils.d(TAG, "new uniplayer_data_config_json: ", jo.toString());
            configs.put("uniplayer_data_config_json", jo.toString());
        }
    }

    /**
     * The forced configs (getPlayerConfig) come from the debug, system and puma option stores: they
     * are in force once any of them has been modified.
     */
    public static boolean isForceConfigEnabled() {
        return isGeneralOptionEnabled() || systemOptions.getCacheStore().getGlobalModifiedCount() > 0
                || pumaOptions.getCacheStore().getGlobalModifiedCount() > 0;
    }

    /**
     * Returns false when the general options singleton is null; otherwise returns that store's own
     * enabled flag.
     */
    public static boolean isGeneralOptionEnabled() {
        return generalOptions != null ? generalOptions.isEnabled() : false;
    }
}
