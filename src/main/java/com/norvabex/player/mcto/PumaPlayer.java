/*
 * Static entry points that load a media player's shared configuration singletons from
 * caller-supplied parameter objects and JSON strings. InitializeMctoPlayer copies the set fields
 * of MctoPlayerParams into PlayerConfig, then mirrors them onto the pingback base parameters.
 * SetMctoPlayerState later updates single settings from a JSON object whose keys are all optional,
 * and UnInitializeMctoPlayer releases the singletons. The P2P methods toggle the local-server flag
 * and related settings, and the live-controller methods delegate to player init and uninit. All
 * state lives in the singletons, so every call here reads and writes the same shared values.
 */
package com.norvabex.player.mcto;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.base.CloudConfigManager;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.SoHelper;
import com.norvabex.base.StreamBuffer;
import com.norvabex.base.jni.cupid.Cupid;
import com.norvabex.base.pingback.BaseParams;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.NetworkType;
import com.norvabex.hcdntv.v.ErrorMgr;
import com.norvabex.livenet.MProxy;
import com.norvabex.livenet.QtpManager;
import com.norvabex.localserver.DecoderConfig;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method is static and acts on singletons obtained through getInstance().
 */
public class PumaPlayer {
    /**
     * The context is wrapped in a WeakReference so PlayerConfig does not keep it reachable, and
     * SoHelper receives what PlayerConfig hands back. A null context is ignored and leaves any
     * earlier context in place.
     */
    public static void SetApplicationContext(Context context) {
        Logger2.verbose("SetApplicationContext mContext:" + context);
        if (context != null) {
            PlayerConfig.getInstance().setContext(new WeakReference<Context>(context));
            SoHelper.getInstance().setContext(PlayerConfig.getInstance().getContext());
        }
    }

    /**
     * Returns -10 for null params and 0 otherwise, even when extend_info fails to parse. String
     * fields must be non-null because equals is called on each; a field equal to "" counts as
     * unset and keeps the earlier PlayerConfig value.
     */
    public static int InitializeMctoPlayer(MctoPlayerParams params) {
        if (params == null) {
            return -10;
        }

        // Logging is switched first so every later log call follows the caller's setting.
        Logger2.setEnabled(params.print_in_console);

        if (!params.business_user.equals("")) {
            PlayerConfig.getInstance().deviceModel = params.business_user;
        }

        // A platform of 0 is treated as unset and keeps the earlier errorCount.
        if (params.platform != 0) {
            PlayerConfig.getInstance().errorCount = params.platform;
        }

        if (!params.platform_code.equals("")) {
            PlayerConfig.getInstance().capabilityCode = params.platform_code;
        }

        if (!params.config_root_directory.equals("")) {
            PlayerConfig.getInstance().vodDispatchUrl = params.config_root_directory;
        }

        if (!params.data_root_directory.equals("")) {
            PlayerConfig.getInstance().vodPlayUrl = params.data_root_directory;
        }

        // The JSON is stored before SoHelper is called, since the call reads the value back from
        // PlayerConfig.
        if (!params.module_path_json.equals("")) {
            PlayerConfig.getInstance().sessionId = params.module_path_json;
            SoHelper.getInstance().setSoPathsFromJson(PlayerConfig.getInstance().sessionId);
        }

        if (!params.global_domain.equals("")) {
            PlayerConfig.getInstance().defaultHost = params.global_domain;
        }

        // Both 0 and -1 count as unset here, so 512 is stored while -1 leaves the earlier value.
        if (params.max_memory_size != 0 && params.max_memory_size != -1) {
            PlayerConfig.getInstance().defaultAudioTrack = params.max_memory_size;
        }

        if (!params.app_version.equals("")) {
            PlayerConfig.getInstance().appName = params.app_version;
        }

        if (!params.device_id.equals("")) {
            PlayerConfig.getInstance().userAgent = params.device_id;
        }

        // Unlike the fields above, p1_id and p2_id are copied with no check, so 0 overwrites too.
        PlayerConfig.getInstance().retryCount = params.p1_id;
        PlayerConfig.getInstance().reportCount = params.p2_id;

        // Without a base pingback, both the mirroring and all extend_info parsing are skipped, so
        // osVersion, macAddress, imei and ipv4Address stay unchanged.
        BaseParams basePingback = PingbackManager.getInstance().basePingback;
        if (null != basePingback) {
            // Each pingback field keeps its old value when the config value is empty.
            // String.valueOf of a number is never empty, so partner1, partner2 and pf are always
            // overwritten; a retryCount of 0 becomes "0".
            basePingback.ptId = TextUtils.isEmpty(PlayerConfig.getInstance().capabilityCode) ?
                    basePingback.ptId : PlayerConfig.getInstance().capabilityCode;
            basePingback.partner1 = TextUtils.isEmpty(String.valueOf(PlayerConfig.getInstance().retryCount)) ?
                    basePingback.partner1 : String.valueOf(PlayerConfig.getInstance().retryCount);
            basePingback.partner2 = TextUtils.isEmpty(String.valueOf(PlayerConfig.getInstance().reportCount)) ?
                    basePingback.partner2 : String.valueOf(PlayerConfig.getInstance().reportCount);
            basePingback.pf = TextUtils.isEmpty(String.valueOf(PlayerConfig.getInstance().errorCount)) ?
                    basePingback.pf : String.valueOf(PlayerConfig.getInstance().errorCount);
            basePingback.krus = TextUtils.isEmpty(PlayerConfig.getInstance().deviceModel) ?
                    basePingback.krus : PlayerConfig.getInstance().deviceModel;
            basePingback.versionCode = TextUtils.isEmpty(PlayerConfig.getInstance().appName) ?
                    basePingback.versionCode : PlayerConfig.getInstance().appName;
            // userId gets no empty check, so an empty userAgent is copied as it is.
            basePingback.userId = PlayerConfig.getInstance().userAgent;

            // TextUtils.isEmpty treats both null and "" as absent.
            if (!TextUtils.isEmpty(params.extend_info)) {
                try {
                    JSONObject jsonObject = new JSONObject(params.extend_info);
                    if (jsonObject.has("longyuan_mod")) {
                        // The chained assignment writes longyuan_mod to PlayerConfig.osVersion and
                        // to the pingback mod at once.
                        PlayerConfig.getInstance().osVersion = basePingback.mod = jsonObject.getString("longyuan_mod");
                    }
                    if (jsonObject.has("agent_type")) {
                        PlayerConfig.getInstance().macAddress = jsonObject.getString("agent_type");
                    }
                    if (jsonObject.has("dfp")) {
                        PlayerConfig.getInstance().imei = jsonObject.getString("dfp");
                    }
                    if (jsonObject.has("platform_p1")) {
                        PlayerConfig.getInstance().ipv4Address = jsonObject.getString("platform_p1");
                    }
                } catch (JSONException exception) {
                    // A malformed extend_info only prints a stack trace; keys applied before the
                    // failure stay applied and the method still returns 0.
                    exception.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * Releases the shared singletons used by the other methods, and the live-controller uninit
     * reaches this same code. QtpManager is both released and has its instance reset.
     */
    public static void UnInitializeMctoPlayer() {
        ModelProxySingleton.getInstance().release();
        CloudConfigManager.getInstance().release();
        QtpManager.getInstance().release();
        QtpManager.getInstance().resetInstance();
        PlayerConfig.getInstance().release();
        DecoderConfig.getInstance().release();
        ErrorMgr.getInstance().reset();
        StreamBuffer.getInstance().destroy();
        PingbackManager.getInstance().clearInstance();
    }

    /**
     * A null or empty param returns at once. A parse or type error stops processing at the failing
     * key: keys checked earlier stay applied, later ones are skipped, and the error is only
     * logged. Keys are checked in the fixed order below, not in JSON order.
     */
    public static void SetMctoPlayerState(String param) {
        Logger2.debug("SetMctoPlayerState state : " + param);
        if (StringUtils2.isEmpty(param)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(param);

            if (jsonObject.has("module_path_json")) {
                String modulePathJson = jsonObject.getString("module_path_json");
                SoHelper.getInstance().setSoPathsFromJson(modulePathJson);
            }
            if (jsonObject.has("module_path_drm")) {
                String modulePathDrm = jsonObject.getString("module_path_drm");
                // The DRM module path is registered under the fixed library name libWasabiJni.so.
                SoHelper.getInstance().putSoPath("libWasabiJni.so", modulePathDrm);
            }

            if (jsonObject.has("set_support_user_unlock")) {
                PlayerConfig.getInstance().ticket = jsonObject.getString("set_support_user_unlock");
            }
            if (jsonObject.has("set_boss_request_param")) {
                String bossParam = jsonObject.getString("set_boss_request_param");
                // Unlike the other keys, an empty boss request param is ignored instead of
                // overwriting the stored value.
                if (!TextUtils.isEmpty(bossParam)) {
                    PlayerConfig.getInstance().paramString = bossParam;
                }
            }

            if (jsonObject.has("set_boss_live_param")) {
                PlayerConfig.getInstance().jsonParams = jsonObject.getString("set_boss_live_param");
            }
            if (jsonObject.has("set_user_select_bitstream_flag")) {
                PlayerConfig.getInstance().pingHost = jsonObject.getString("set_user_select_bitstream_flag");
            }
            if (jsonObject.has("set_support_tennis_vip")) {
                PlayerConfig.getInstance().tennisVip = jsonObject.getString("set_support_tennis_vip");
            }
            if (jsonObject.has("set_support_4k_live")) {
                PlayerConfig.getInstance().albumId = jsonObject.getString("set_support_4k_live");
            }
            if (jsonObject.has("set_support_qsv_auth")) {
                PlayerConfig.getInstance().sourceId = jsonObject.getString("set_support_qsv_auth");
            }
            if (jsonObject.has("open_for_oversea_limit")) {
                PlayerConfig.getInstance().platformId = jsonObject.getString("open_for_oversea_limit");
            }
            if (jsonObject.has("set_mcto_drmt_disabled")) {
                // autoPlay becomes true only for the exact string "0"; "1", "" or any other value
                // makes it false.
                PlayerConfig.getInstance().autoPlay = "0".equals(jsonObject.getString("set_mcto_drmt_disabled")) ? true : false;
            }
            if (jsonObject.has("set_cupid_cache_path")) {
                PlayerConfig.getInstance().cookie = jsonObject.getString("set_cupid_cache_path");
            }
            if (jsonObject.has("set_support_login_rate")) {
                PlayerConfig.getInstance().uid = jsonObject.getString("set_support_login_rate");
            }
            if (jsonObject.has("set_support_trailer")) {
                PlayerConfig.getInstance().videoId = jsonObject.getString("set_support_trailer");
            }
            if (jsonObject.has("set_support_sports_vip")) {
                PlayerConfig.getInstance().sportsVip = jsonObject.getString("set_support_sports_vip");
            }
            if (jsonObject.has("set_support_2k")) {
                // For this and the other integer flags, only 1 means true; 0, 2 or any other
                // number gives false.
                PlayerConfig.getInstance().proxyEnabled = jsonObject.getInt("set_support_2k") == 1 ? true : false;
            }
            if (jsonObject.has("set_support_chinadrm_hdr10")) {
                PlayerConfig.getInstance().muted = jsonObject.getInt("set_support_chinadrm_hdr10") == 1 ? true : false;
            }
            if (jsonObject.has("set_support_chinadrm_dolby_vision")) {
                PlayerConfig.getInstance().fullScreen = jsonObject.getInt("set_support_chinadrm_dolby_vision") == 1 ? true : false;
            }
            if (jsonObject.has("set_support_h265")) {
                PlayerConfig.getInstance().hasNativeEncoder = jsonObject.getInt("set_support_h265") == 1 ? true : false;
            }
            if (jsonObject.has("set_support_dolby")) {
                PlayerConfig.getInstance().hasHwEncoder = jsonObject.getInt("set_support_dolby") == 1 ? true : false;
            }
            if (jsonObject.has("set_support_dolby_vision")) {
                PlayerConfig.getInstance().vrEnabled = jsonObject.getInt("set_support_dolby_vision") == 1 ? true : false;
            }
            if (jsonObject.has("set_support_hdr10")) {
                PlayerConfig.getInstance().wideScreenEnabled = jsonObject.getInt("set_support_hdr10") == 1 ? true : false;
            }
            // Each decoder sub-key is optional. video_decoder is parsed by PlayerConfig, while the
            // audio_decoder and video_extension arrays are stored as JSONArray objects with no
            // parsing here.
            if (jsonObject.has("set_decoder_config")) {
                JSONObject decoder = jsonObject.getJSONObject("set_decoder_config");
                if (decoder.has("video_decoder")) {
                    JSONArray array = decoder.getJSONArray("video_decoder");
                    PlayerConfig.getInstance().parsePanoConfigs(array);
                }
                if (decoder.has("audio_decoder")) {
                    PlayerConfig.getInstance().vrConfigs = decoder.getJSONArray("audio_decoder");
                }
                if (decoder.has("video_extension")) {
                    PlayerConfig.getInstance().wideConfigs = decoder.getJSONArray("video_extension");
                }
            }
            if (jsonObject.has("set_support_high_fr")) {
                PlayerConfig.getInstance().liveMode = jsonObject.getInt("set_support_high_fr") == 1 ? true : false;
            }

            if (jsonObject.has("open_puma_log_to_console")) {
                // Console logging is enabled only for "1"; any other value turns it off.
                Logger2.setEnabled("1".equals(jsonObject.getString("open_puma_log_to_console")));
            }

            if (jsonObject.has("set_vrs_v_flag")) {
                PlayerConfig.getInstance().vrsFlag = jsonObject.getString("set_vrs_v_flag");
            }

            if (jsonObject.has("set_screen_info")) {
                // The value is read as a string and parsed a second time, so a bad inner JSON text
                // aborts the remaining keys.
                String screenInfo = jsonObject.getString("set_screen_info");
                JSONObject object = new JSONObject(screenInfo);
                if (object.has("bigedge")) {
                    PlayerConfig.getInstance().defaultVideoTrack = object.getInt("bigedge");
                }
                if (object.has("smalledge")) {
                    PlayerConfig.getInstance().defaultTrackIndex = object.getInt("smalledge");
                }
            }

            // Stays null unless set_mcto_network_type names a valid constant.
            NetworkType networkType = null;
            // Each call carries one key/value pair. The key "memory" sets defaultSubtitleTrack
            // through Integer.parseInt, so a non-numeric value throws and skips all later keys.
            // Any other key goes into extraHeaders and replaces an earlier value for the same key.
            if (jsonObject.has("set_p2p_params")) {
                JSONObject p2pParams = jsonObject.getJSONObject("set_p2p_params");
                String key = p2pParams.getString("key");
                String value = p2pParams.getString("value");
                if ("memory".equals(key)) {
                    PlayerConfig.getInstance().defaultSubtitleTrack = Integer.parseInt(value);
                } else {
                    PlayerConfig.getInstance().extraHeaders.put(key, value);
                }
            }
            // Same single-pair form as the P2P params, stored in extraParams with the same
            // replace-on-duplicate behaviour.
            if (jsonObject.has("set_livenet_params")) {
                JSONObject livenetParams = jsonObject.getJSONObject("set_livenet_params");
                String key = livenetParams.getString("key");
                String value = livenetParams.getString("value");
                PlayerConfig.getInstance().extraParams.put(key, value);
            }
            if (jsonObject.has("set_mcto_network_type")) {
                String streamType = jsonObject.getString("set_mcto_network_type");
                try {
                    // valueOf needs the exact constant name; an unknown name throws, the exception
                    // is swallowed, and networkType stays null, so nothing changes.
                    networkType = NetworkType.valueOf(streamType);
                } catch (Exception e) {
                }
                // Only notify MProxy when a previous network type was already set.
                if (networkType != null) {
                    // With NT_NONE stored, the new type is only recorded. Going from type A to
                    // type B calls MProxy with A and B before the overwrite, so the old value has
                    // to be read first. Sending A again while A is stored still notifies, with
                    // equal old and new values.
                    if (PlayerConfig.getInstance().networkType == NetworkType.NT_NONE) {
                        PlayerConfig.getInstance().networkType = networkType;
                    } else {
                        MProxy.onNetworkChanged(PlayerConfig.getInstance().networkType, networkType);
                        PlayerConfig.getInstance().networkType = networkType;
                    }
                }
            }
        } catch (Exception e1) {
            Logger2.error("parse SetMctoPlayerState (param) Error : " + e1.getMessage());
            Logger2.error("param : " + param);
        }
    }

    /**
     * Logs the operation as unsupported and always returns an empty string, whatever param holds.
     */
    public static String FreeMctoDiskCache(String param) {
        Logger2.debug("Java not support FreeMctoDiskCache(String command_params：" + param + ") !");

        return "";
    }

    /**
     * Like FreeMctoDiskCache, only logs the request and always returns an empty string.
     */
    public static String GetMctoPlayerInfo(String param) {
        Logger2.debug("Java not support GetMctoPlayerInfo(String type ：" + param + ") !");
        return "";
    }

    public static String GetMctoPlayerLog() {
        // Returns whatever Logger2 has collected; nothing is cleared here.
        return Logger2.getLogContent();
    }

    /**
     * Either native version falls back to "-1" when its library is missing; Throwable is caught so
     * UnsatisfiedLinkError does not escape. The hcdn_version entry is quoted the same way as the
     * others.
     */
    public static String GetMctoPlayerVersion() {
        String version = "-1";
        try {
            version = com.norvabex.hcdntv.HCDNClient.getVersion();
        } catch (Throwable e) {
            Logger2.error("please load HCDN so");
        }

        String qtpVersion = "-1";
        try {
            qtpVersion = com.norvabex.qtp.QtpClient.version();
        } catch (Throwable e) {
            Logger2.error("please load QTP so");
        }

        // The JSON is assembled by string concatenation, so the native version strings go in
        // verbatim. livenet_version is always an empty string, hcdnlocalserver_version is a fixed
        // value, and the text ends with a newline.
        return "{"
                + "\"puma_version\":\"" + "1.05.033" + "\","
                + "\"hcdn_version\":\"" + version + "\","
                + "\"livenet_version\":" + "\"\","
                + "\"qtp_version\":\"" + qtpVersion + "\","
                + "\"cupid_version\":\"" + Cupid.getSdkVersion() + "\","
                + "\"hcdnlocalserver_version\":\"-1.-1.-1.-1\""
                + "}\n";
    }

    /**
     * Stores the P2P module settings for the given module type.
     *
     * @param params MctoPlayerP2PParams
     * @return always true
     */
    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params) {
        // Type 0 turns on the local server and also merges hcdn_key_value_params. Type 3 sets the
        // same four fields but leaves the flag and extra headers alone. Any other type changes
        // nothing and still returns true.
        if (params.type == 0) {

            PlayerConfig.getInstance().localServerEnabled = true;
            PlayerConfig.getInstance().errorCount = params.platform;
            PlayerConfig.getInstance().capabilityCode = params.platform_code;
            PlayerConfig.getInstance().defaultSubtitleTrack = params.max_cache_size;
            PlayerConfig.getInstance().userAgent = params.device_id;
            try {
                if(!TextUtils.isEmpty(params.extend_info)) {
                    JSONObject jsonObject = new JSONObject(params.extend_info);
                    if (jsonObject.has("hcdn_key_value_params")) {
                        JSONArray array = jsonObject.getJSONArray("hcdn_key_value_params");
                        // Every element is an object whose key/value pairs all go into
                        // extraHeaders, so [{"a":"1"},{"a":"2"}] leaves a mapped to "2".
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Iterator<String> iterator = item.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = item.getString(key);
                                PlayerConfig.getInstance().extraHeaders.put(key, value);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A bad extend_info stops the header merge only; the flag and the four fields set
                // above remain.
                e.printStackTrace();
            }

        } else if (params.type == 3) {

            PlayerConfig.getInstance().errorCount = params.platform;
            PlayerConfig.getInstance().capabilityCode = params.platform_code;
            PlayerConfig.getInstance().defaultSubtitleTrack = params.max_cache_size;
            PlayerConfig.getInstance().userAgent = params.device_id;
        }

        return true;
    }

    public static void UninitializeMctoP2PModule(int type) {
        // Types 0 and -1 clear the local-server flag; other types, including 3, do nothing.
        if (type == 0 || type == -1 ) {

            PlayerConfig.getInstance().localServerEnabled = false;
        }
    }

    public static void InitializeLiveController(MctoPlayerParams params) {
        Logger2.info("InitializeLiveController!");
        // Runs the full player initialization and discards its result, including the -10 returned
        // for null params.
        InitializeMctoPlayer(params);
    }

    public static void UninitializeLiveController() {
        Logger2.info("UninitializeLiveController!");
        // Delegates to the full player teardown, so the live controller and the player share one
        // lifecycle.
        UnInitializeMctoPlayer();
    }
}
