/*
 * Holds process-wide player settings in a lazily created singleton, seeded by constructor defaults
 * and persisted to the "Config" SharedPreferences file. setContext must supply a Context before
 * anything is persisted. The save and set methods update the fields first and write preferences
 * only while the weak reference still yields a Context, and loadConfig reads each stored key back
 * into its field. CloudConfigManager feeds remote values through the package-private
 * saveVodTimeouts, saveBufferConfig and setSwitchTrackDelay, passing -1 for each value it did not
 * find so that the current field stays. Most other fields are public and have no setter in this
 * class.
 */
package com.norvabex.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvabex.base.utils.CpuUtils;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.NetworkType;
import com.norvabex.localserver.DecoderConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerConfig {
    public String liveSrvDispatchName = "";
    public int hdrType = -1;
    public int frameRate = -1;
    public boolean skipTitleTrailer = false;
    public int audioSwitchingSliding = -1;
    public String videoFilter = "";
    public String vodAdHost = "";
    public String tennisVip = "";
    public String sportsVip = "";
    public String vrsFlag = "";
    private static volatile PlayerConfig sInstance = null;
    /**
     * Name of the SharedPreferences file that each save method writes and loadConfig reads, opened
     * with mode 0 (private).
     */
    static final String PREFS_NAME = "Config";
    public int videoBitRate;
    public String playUrl = "";
    public String pid;
    public String cookie;
    public String imei;
    public String macAddress;
    public String platformId;
    public String ticket;
    public HashMap<String, String> extraHeaders;
    public HashMap<String, String> extraParams;
    public String deviceToken;
    public String paramString;
    public String jsonParams;
    public int errorCount = 0;
    public int retryCount = 0;
    public int reportCount = 0;
    public Set<String> blockedHosts = new HashSet<>();
    public String cdnHost = "";
    public int sequenceNo = 0;
    public String adUrl = "";

    /**
     * Package-private so CloudConfigManager can read it; while it equals "none", applyConfig does
     * nothing. It is set by loadConfig from "user_info" or by saveUserInfo.
     */
    String userInfo = "none";
    /**
     * Written only by loadConfig and saveUserInfo; no method of this class reads it back.
     */
    private String userIp = "none";
    /**
     * Expected in the form "name-detail"; getAreaName and getAreaDetail split it at the dash.
     */
    String userArea = "none";
    public String userIsp= "none";
    public NetworkType networkType = NetworkType.NT_NONE;
    public int vodAdDispatchConnectTimeout;
    public int vodAdDispatchCompleteTimeout;
    public int vodAdLoadConnectTimeout;
    public int vodAdLoadReadTimeout;
    public int vodVtsDispatchConnectTimeout;
    public int vodVtsDispatchCompleteTimeout;
    public int vodVtsLoadConnectTimeout;
    public int vodVtsLoadReadTimeout;
    public int vodVtsHcdnReadyTimeout;
    public int vodVtsHcdnReadTimeout;
    public int vodAmp4LoadConnectTimeout;
    public int vodAmp4LoadReadTimeout;
    public int vodDashLoadConnectTimeout;
    public int vodDashLoadCompleteTimeout;
    public int vodBufferMax;
    public int vodBufferMin;
    public String vodAdIp;
    public boolean vodAdHttpSock;
    public boolean vodAdUProxy;
    public String vodAdIdc;

    public boolean localServerEnabled;

    /**
     * Final, so unlike the timeouts above it is not changed by cloud config or by preferences.
     */
    public final int connectTimeout = 2000;
    /**
     * Defaults to 2000; it is replaced by setSwitchTrackDelay or by loadConfig from
     * "switch_track_delay".
     */
    public int switchTrackDelay = 2000;

    public boolean proxyEnabled;

    /**
     * A weak reference, so the singleton does not keep the Context alive. Once the Context is
     * collected, the save methods only update fields and loadConfig throws.
     */
    private WeakReference<Context> contextRef;

    public String sessionId = "";

    public String albumId;
    public String videoId;
    public String sourceId;
    public String uid;
    public boolean vrEnabled;
    public boolean wideScreenEnabled;
    public boolean autoPlay;
    public boolean muted;
    public boolean fullScreen;
    public boolean liveMode;

    public JSONArray panoConfigs;
    /**
     * Starting value for parsePanoConfigs, which only raises it, so a native bid of 600 or less
     * leaves it unchanged.
     */
    public int maxPanoBid;
    /**
     * Raw lists that parsePanoConfigs refills with Integer bids: encoder_type 1 entries go to
     * nativePanoBids and encoder_type 0 entries go to hwPanoBids.
     */
    public ArrayList nativePanoBids;
    public ArrayList hwPanoBids;
    public JSONArray vrConfigs;
    public JSONArray wideConfigs;
    public boolean hasNativeEncoder;
    public boolean hasHwEncoder;

    public int idleTimeout;

    public boolean adaptiveEnabled;

    public int maxIdleTimeout;
    public int maxBitrateIndex;
    public boolean hcdnOn;
    public int defaultAudioTrack;
    public int defaultSubtitleTrack;
    public int defaultVideoTrack;
    public int defaultTrackIndex;
    public String playToken;
    public String vodDispatchUrl;
    public String vodPlayUrl;
    public String pingHost;
    public String defaultHost;
    public boolean lowLatencyMode;
    public float playbackSpeed;
    public int fpsLimit;
    public String extraInfo;
    public boolean encoderEnabled;
    public boolean prefetchEnabled;
    public boolean debugEnabled;

    /**
     * Built into paramString and jsonParams in the constructor, so changing it later does not
     * update those strings.
     */
    public String appName = "cooper";
    public String appVersion = "";
    public String appChannel = "";
    public String capabilityCode = "02022001010000000000";
    /**
     * Evaluated once per instance at construction, so after release() the next getInstance
     * computes it again.
     */
    public String userAgent = CpuUtils.getPseudoUuid();
    public String deviceModel = "";
    public String osVersion = "";
    public String ipv4Address = "";

    public final String sdkVersion = "1.05.033";
    /**
     * -1 means no ad IP is recorded; saveVodAdIp sets it to the save time in milliseconds or back
     * to -1.
     */
    public long vodAdIpTime = -1;

    /**
     * Double-checked lazy init; sInstance is volatile, and release() nulls it so the next call
     * builds a fresh instance with constructor defaults.
     */
    public static PlayerConfig getInstance() {
        if (sInstance == null) {
            synchronized (PlayerConfig.class) {
                if (sInstance == null) {
                    sInstance = new PlayerConfig();
                }
            }
        }

        return sInstance;
    }

    /**
     * Seeds every default. loadConfig later overwrites the fields whose keys are stored, and the
     * cloud setters overwrite each value they receive that is not -1.
     */
    public PlayerConfig() {
        platformId = "1";
        videoBitRate = 300;

        // Timeout defaults; saveVodTimeouts and loadConfig replace them key by key.
        vodAdDispatchConnectTimeout = 5;
        vodAdDispatchCompleteTimeout = 10;
        vodAdLoadConnectTimeout = 5;
        vodAdLoadReadTimeout = 5;

        vodVtsDispatchConnectTimeout = 6;
        vodVtsDispatchCompleteTimeout = 10;
        vodVtsLoadConnectTimeout = 6;
        vodVtsLoadReadTimeout = 6;
        vodVtsHcdnReadyTimeout = 15;
        vodVtsHcdnReadTimeout = 6;

        vodAmp4LoadConnectTimeout = 6;
        vodAmp4LoadReadTimeout = 6;

        vodDashLoadConnectTimeout = 8;
        vodDashLoadCompleteTimeout = 10;

        // saveBufferConfig may later raise the minimum to DecoderConfig's bufferLen.
        vodBufferMax = 60000;
        vodBufferMin = 30000;
        vodAdIp = "";
        vodAdHttpSock = false;
        vodAdUProxy = false;
        vodAdIdc = "";

        localServerEnabled = true;
        hcdnOn = true;
        lowLatencyMode = false;
        defaultAudioTrack = -1;
        defaultSubtitleTrack = -1;
        defaultVideoTrack = -1;
        defaultTrackIndex = -1;

        hasHwEncoder = false;
        hasNativeEncoder = false;

        playToken = "";
        defaultHost = "ptqy.gitv.tv";
        vodDispatchUrl = "";
        vodPlayUrl = "";
        pingHost = "";
        proxyEnabled = false;

        autoPlay = true;

        vrEnabled = false;
        wideScreenEnabled = false;
        adaptiveEnabled = true;
        prefetchEnabled = true;
        debugEnabled = false;

        playbackSpeed = 1.0f;
        fpsLimit = 25;

        maxPanoBid = 600;

        autoPlay = true;
        muted = false;
        fullScreen = false;
        liveMode = false;

        idleTimeout = 300;
        maxIdleTimeout = 600;

        maxBitrateIndex = -1;
        extraInfo = "";

        albumId = "";
        videoId = "";
        sourceId = "";

        uid = "";
        pid = "";
        cookie = "";
        ticket = "";
        extraHeaders = new HashMap<String, String>();
        extraParams = new HashMap<String, String>();
        deviceToken = "";
        macAddress = "";
        imei = "";

        // Both strings take appName's value at this point, "cooper" unless a subclass initializer
        // changed it first.
        paramString = "version=4.0&" +
                "playType=MainStation&" +
                "appName=" + appName;

        jsonParams = "{\"version\":\"9.0\"," +
                " \"playType\":\"MainStation\"," +
                "\"appName\":\"" + appName + "\"}";

    }

    /**
     * Package-private setter fed by CloudConfigManager. A value of -1 keeps the current delay, but
     * the current value is still written to "switch_track_delay" whenever a Context is available.
     */
    void setSwitchTrackDelay(int switchTrackDelay) {
        if (switchTrackDelay != -1) {
            this.switchTrackDelay = switchTrackDelay;
            Logger2.info("switch_track_delay: " + this.switchTrackDelay);
        }

        Context context = getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("switch_track_delay", this.switchTrackDelay);
            editor.apply();
        }
    }

    /**
     * Persists under "VideoBitRate", the key that loadConfig reads back; without a Context the
     * value lives only in memory.
     */
    public void setVideoBitRate(int bitRate) {
        videoBitRate = bitRate;

        Context context = getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("VideoBitRate", videoBitRate);
            editor.apply();
        }
    }

    /**
     * Requires setContext with a live Context first; otherwise getContext() returns null and this
     * throws NullPointerException. Each stored key is copied into its field, and keys not listed
     * fall to default, where they are neither applied nor logged.
     */
    public void loadConfig() {
        SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, 0);
        Map<String,?> keys = settings.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            boolean flag = true;

            switch (entry.getKey()) {
                // The casts assume the types that the save methods wrote. A key stored with
                // another type throws ClassCastException, which ends the loop.
                case "user_info":
                    userInfo = (String) entry.getValue();
                    break;
                case "user_ip": // IP 及地理位置
                    userIp = (String) entry.getValue();
                    break;

                case "user_area": // IP 及地理位置
                    userArea = (String) entry.getValue();
                    break;

                case "user_isp":
                    userIsp = (String) entry.getValue();
                    break;

                case "vod_ad_dispatch_connect_timeout":
                    vodAdDispatchConnectTimeout = (int) entry.getValue();
                    break;
                case "vod_ad_dispatch_complete_timeout":
                    vodAdDispatchCompleteTimeout = (int) entry.getValue();
                    break;
                case "vod_ad_load_connect_timeout":
                    vodAdLoadConnectTimeout = (int) entry.getValue();
                    break;
                case "vod_ad_load_read_timeout":
                    vodAdLoadReadTimeout = (int) entry.getValue();
                    break;

                case "vod_vts_dispatch_connect_timeout":
                    vodVtsDispatchConnectTimeout = (int) entry.getValue();
                    break;
                case "vod_vts_dispatch_complete_timeout":
                    vodVtsDispatchCompleteTimeout = (int) entry.getValue();
                    break;
                case "vod_vts_load_connect_timeout":
                    vodVtsLoadConnectTimeout = (int) entry.getValue();
                    break;
                case "vod_vts_load_read_timeout":
                    vodVtsLoadReadTimeout = (int) entry.getValue();
                    break;
                case "vod_vts_hcdn_ready_timeout":
                    vodVtsHcdnReadyTimeout = (int) entry.getValue();
                    break;

                case "vod_vts_hcdn_read_timeout":
                    vodVtsHcdnReadTimeout = (int) entry.getValue();
                    break;

                case "vod_amp4_load_connect_timeout":
                    vodAmp4LoadConnectTimeout = (int) entry.getValue();
                    break;
                case "vod_amp4_load_read_timeout":
                    vodAmp4LoadReadTimeout = (int) entry.getValue();
                    break;

                case "vod_dash_load_connect_timeout":
                    vodDashLoadConnectTimeout = (int) entry.getValue();
                    break;
                case "vod_dash_load_complete_timeout":
                    vodDashLoadCompleteTimeout = (int) entry.getValue();
                    break;

                case "vod_buffer_max":
                    vodBufferMax = (int) entry.getValue();
                    break;
                // Restores the raw minimum that saveBufferConfig stored, not the field value it
                // may have raised to DecoderConfig's bufferLen.
                case "vod_buffer_min":
                    vodBufferMin = (int) entry.getValue();
                    break;

                case "VideoBitRate":
                    videoBitRate = (int)entry.getValue();
                    break;
                case "switch_track_delay":
                        switchTrackDelay = (int) entry.getValue();
                        break;

                case "vod_ad_ip":
                    vodAdIp = (String) entry.getValue();
                    break;
                // Stored with putLong by saveVodAdIp, so the value unboxes to long.
                case "vod_ad_ip_time":
                    vodAdIpTime = (long)entry.getValue();
                    break;
                case "vod_ad_httpSock":
                    vodAdHttpSock = (boolean)entry.getValue();
                    break;
                case "vod_ad_uProxy":
                    vodAdUProxy = (boolean)entry.getValue();
                    break;
                case "vod_ad_idc":
                    vodAdIdc = (String)entry.getValue();
                    break;
                default:
                    flag = false;
                    break;
            }

            if (flag) {
                Logger2.debug("readSPConfig key : " + entry.getKey() + " , value : " + entry.getValue());
            }
        }
    }

    /**
     * Returns null before setContext, after the referent is collected, and on a fresh instance
     * built after release().
     */
    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public void release() {
        sInstance = null;
    }

    /**
     * Splits sdkVersion on dots and packs each part into a running code, shifting four bits per
     * part. For "1.05.033" the steps are 1, then (1<<4)|5 = 21, then (21<<4)|33 = 336|33 = 369;
     * because 33 needs more than four bits, the OR merges it with the shifted bits.
     */
    public long getSdkVersionCode() {
        String[] vers = sdkVersion.split("\\.");
        long code = 0;

        for (int i = 0; i < vers.length; i++) {
            if (vers[i] == null || vers[i].isEmpty()) {
                continue;
            }
            // Parts longer than four characters are cut to their first three, parts that fail to
            // parse count as 0, and empty parts are skipped without a shift.
            if (vers[i].length() > 4) {
                vers[i] = vers[i].substring(0, 3);
            }
            int value = 0;
            try {
                value = Integer.parseInt(vers[i]);
            } catch (Exception e) {
            }
            code = (code << 4) | value;
        }
        return code;
    }

    /**
     * Returns the text between the first and second dash of userArea, so "A-B-C" gives "B";
     * without a dash it returns "". The -1 limit keeps trailing empty parts, so "A-" gives ""
     * instead of throwing.
     */
    public String getAreaDetail() {
        if (!userArea.contains("-")) {
            return "";
        }
        return userArea.split("-", -1)[1];
    }

    /**
     * Returns the text before the first dash, or the whole of userArea when it has no dash.
     */
    public String getAreaName() {
        if (!userArea.contains("-")) {
            return userArea;
        }
        return userArea.split("-", -1)[0];
    }

    /**
     * The fields change even without a Context. A userInfo other than "none" lets
     * CloudConfigManager.applyConfig proceed on its next run.
     */
    public void saveUserInfo(String userInfo, String userIp, String userArea, String userIsp) {
        this.userInfo = userInfo;
        this.userIp = userIp;
        this.userArea = userArea;
        this.userIsp = userIsp;

        Context context = getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("user_info", this.userInfo);
            editor.putString("user_ip", this.userIp);
            editor.putString("user_area", this.userArea);
            editor.putString("user_isp", this.userIsp);
            editor.apply();
        }
    }

    /**
     * Called by CloudConfigManager with -1 for each key the cloud config lacked. Those fields keep
     * their value and are neither logged nor written; each other value is set, logged and
     * persisted when a Context exists.
     */
    void saveVodTimeouts(int vodAdDispatchConnectTimeout, int vodAdDispatchCompleteTimeout,
                         int vodAdLoadConnectTimeout, int vodAdLoadReadTimeout,
                         int vodVtsDispatchConnectTimeout, int vodVtsDispatchCompleteTimeout,
                         int vodVtsLoadConnectTimeout, int vodVtsLoadReadTimeout,
                         int vodVtsHcdnReadyTimeout, int vodVtsHcdnReadTimeout,
                         int vodAmp4LoadConnectTimeout, int vodAmp4LoadReadTimeout,
                         int vodDashLoadConnectTimeout, int vodDashLoadCompleteTimeout) {

        // 网络请求及下载的超时时间
        if (vodAdDispatchConnectTimeout != -1) {
            this.vodAdDispatchConnectTimeout = vodAdDispatchConnectTimeout;
            Logger2.info("vod_ad_dispatch_connect_timeout: " + this.vodAdDispatchConnectTimeout);
        }
        if (vodAdDispatchCompleteTimeout != -1) {
            this.vodAdDispatchCompleteTimeout = vodAdDispatchCompleteTimeout;
            Logger2.info("vod_ad_dispatch_complete_timeout: " + this.vodAdDispatchCompleteTimeout);
        }
        if (vodAdLoadConnectTimeout != -1) {
            this.vodAdLoadConnectTimeout = vodAdLoadConnectTimeout;
            Logger2.info("vod_ad_load_connect_timeout: " + this.vodAdLoadConnectTimeout);
        }
        if (vodAdLoadReadTimeout != -1) {
            this.vodAdLoadReadTimeout = vodAdLoadReadTimeout;
            Logger2.info("vod_ad_load_read_timeout: " + this.vodAdLoadReadTimeout);
        }

        // 网络请求及下载的超时时间
        if (vodVtsDispatchConnectTimeout != -1) {
            this.vodVtsDispatchConnectTimeout = vodVtsDispatchConnectTimeout;
            Logger2.info("vod_vts_dispatch_connect_timeout: " + this.vodVtsDispatchConnectTimeout);
        }
        if (vodVtsDispatchCompleteTimeout != -1) {
            this.vodVtsDispatchCompleteTimeout = vodVtsDispatchCompleteTimeout;
            Logger2.info("vod_vts_dispatch_complete_timeout: " + this.vodVtsDispatchCompleteTimeout);
        }
        if (vodVtsLoadConnectTimeout != -1) {
            this.vodVtsLoadConnectTimeout = vodVtsLoadConnectTimeout;
            Logger2.info("vod_vts_load_connect_timeout: " + this.vodVtsLoadConnectTimeout);
        }
        if (vodVtsLoadReadTimeout != -1) {
            this.vodVtsLoadReadTimeout = vodVtsLoadReadTimeout;
            Logger2.info("vod_vts_load_read_timeout: " + this.vodVtsLoadReadTimeout);
        }
        if (vodVtsHcdnReadyTimeout != -1) {
            this.vodVtsHcdnReadyTimeout = vodVtsHcdnReadyTimeout;
            Logger2.info("vod_vts_hcdn_ready_timeout: " + this.vodVtsHcdnReadyTimeout);
        }
        if (vodVtsHcdnReadTimeout != -1) {
            this.vodVtsHcdnReadTimeout = vodVtsHcdnReadTimeout;
            Logger2.info("vod_vts_hcdn_read_timeout: " + this.vodVtsHcdnReadTimeout);
        }

        if (vodAmp4LoadConnectTimeout != -1) {
            this.vodAmp4LoadConnectTimeout = vodAmp4LoadConnectTimeout;
            Logger2.info("vod_amp4_load_connect_timeout: " + this.vodAmp4LoadConnectTimeout);
        }
        if (vodAmp4LoadReadTimeout != -1) {
            this.vodAmp4LoadReadTimeout = vodAmp4LoadReadTimeout;
            Logger2.info("vod_amp4_load_read_timeout: " + this.vodAmp4LoadReadTimeout);
        }

        if (vodDashLoadConnectTimeout != -1) {
            this.vodDashLoadConnectTimeout = vodDashLoadConnectTimeout;
            Logger2.info("vod_dash_load_connect_timeout: " + this.vodDashLoadConnectTimeout);
        }
        if (vodDashLoadCompleteTimeout != -1) {
            this.vodDashLoadCompleteTimeout = vodDashLoadCompleteTimeout;
            Logger2.info("vod_dash_load_complete_timeout: " + this.vodDashLoadCompleteTimeout);
        }

        // All changed keys go into one editor and one apply(), so they are written together and
        // asynchronously.
        Context context = getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();

            if (vodAdDispatchConnectTimeout != -1) {
                editor.putInt("vod_ad_dispatch_connect_timeout", this.vodAdDispatchConnectTimeout);
            }

            if (vodAdDispatchCompleteTimeout != -1) {
                editor.putInt("vod_ad_dispatch_complete_timeout", this.vodAdDispatchCompleteTimeout);
            }

            if (vodAdLoadConnectTimeout != -1) {
                editor.putInt("vod_ad_load_connect_timeout", this.vodAdLoadConnectTimeout);
            }

            if (vodAdLoadReadTimeout != -1) {
                editor.putInt("vod_ad_load_read_timeout", this.vodAdLoadReadTimeout);
            }

            if (vodVtsDispatchConnectTimeout != -1) {
                editor.putInt("vod_vts_dispatch_connect_timeout", this.vodVtsDispatchConnectTimeout);
            }

            if (vodVtsDispatchCompleteTimeout != -1) {
                editor.putInt("vod_vts_dispatch_complete_timeout", this.vodVtsDispatchCompleteTimeout);
            }

            if (vodVtsLoadConnectTimeout != -1) {
                editor.putInt("vod_vts_load_connect_timeout", this.vodVtsLoadConnectTimeout);
            }

            if (vodVtsLoadReadTimeout != -1) {
                editor.putInt("vod_vts_load_read_timeout", this.vodVtsLoadReadTimeout);
            }

            if (vodVtsHcdnReadyTimeout != -1) {
                editor.putInt("vod_vts_hcdn_ready_timeout", this.vodVtsHcdnReadyTimeout);
            }

            if (vodVtsHcdnReadTimeout != -1) {
                editor.putInt("vod_vts_hcdn_read_timeout", this.vodVtsHcdnReadTimeout);
            }

            if (vodAmp4LoadConnectTimeout != -1) {
                editor.putInt("vod_amp4_load_connect_timeout", this.vodAmp4LoadConnectTimeout);
            }

            if (vodAmp4LoadReadTimeout != -1) {
                editor.putInt("vod_amp4_load_read_timeout", this.vodAmp4LoadReadTimeout);
            }

            if (vodDashLoadConnectTimeout != -1) {
                editor.putInt("vod_dash_load_connect_timeout", this.vodDashLoadConnectTimeout);
            }

            if (vodDashLoadCompleteTimeout != -1) {
                editor.putInt("vod_dash_load_complete_timeout", this.vodDashLoadCompleteTimeout);
            }

            editor.apply();
        }
    }

    /**
     * -1 skips a value; the maximum is stored as given, with no check against the minimum.
     */
    void saveBufferConfig(int vodBufferMax, int vodBufferMin) {
        // 缓存大小
        if (vodBufferMax != -1) {
            this.vodBufferMax = vodBufferMax;
            Logger2.info("vod_buffer_max: " + vodBufferMax);
        }
        if (vodBufferMin != -1) {
            // The minimum is raised to at least DecoderConfig's bufferLen. With vodBufferMin 20000
            // and bufferLen 30000, the field becomes 30000, while the log line and the stored pref
            // keep 20000.
            this.vodBufferMin = Math.max(vodBufferMin, DecoderConfig.getInstance().bufferLen);
            Logger2.info("vod_buffer_min: " + vodBufferMin);
        }

        Context context = getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();

            if (vodBufferMax != -1) {
                editor.putInt("vod_buffer_max", this.vodBufferMax);
            }
            if (vodBufferMin != -1) {
                editor.putInt("vod_buffer_min", vodBufferMin);
            }

            editor.apply();
        }
    }

    /**
     * An empty ip clears the in-memory ad route and resets vodAdIpTime to -1 but writes nothing.
     * The previously stored values therefore stay in preferences, and loadConfig brings them back.
     * A null ip throws NullPointerException on equals.
     */
    public void saveVodAdIp(String ip, boolean httpSock, boolean uProxy, String adIdc) {
        if (ip.equals("")) {
            this.vodAdIp = "";
            this.vodAdHttpSock = false;
            this.vodAdUProxy = false;
            this.vodAdIdc = "";
            this.vodAdIpTime = -1;
            return;
        }

        this.vodAdIp = ip;
        this.vodAdHttpSock = httpSock;
        this.vodAdUProxy = uProxy;
        this.vodAdIdc = adIdc;
        // Timestamps the save; the same value is persisted as "vod_ad_ip_time".
        this.vodAdIpTime = System.currentTimeMillis();

        Context context = getContext();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("vod_ad_ip", ip);
            editor.putBoolean("vod_ad_httpSock", httpSock);
            editor.putBoolean("vod_ad_uProxy", uProxy);
            editor.putString("vod_ad_idc", adIdc);

            editor.putLong("vod_ad_ip_time", vodAdIpTime);

            editor.apply();
        }
    }

    /**
     * Keeps only entries with pano_type 1. encoder_type 1 bids go to nativePanoBids, raise
     * maxPanoBid and set hasNativeEncoder; encoder_type 0 bids go to hwPanoBids; other entries are
     * ignored.
     */
    public void parsePanoConfigs(JSONArray panoConfigs) {
        this.panoConfigs = panoConfigs;

        try {
            // The lists are rebuilt on each call, but maxPanoBid and hasNativeEncoder are not
            // reset, so they keep values from earlier calls. A null array leaves both lists empty.
            nativePanoBids = new ArrayList<Integer>();
            hwPanoBids = new ArrayList<Integer>();
            for (int i = 0; panoConfigs != null && i < panoConfigs.length(); i++) {
                JSONObject config = panoConfigs.getJSONObject(i);
                if (!config.has("pano_type") || config.getInt("pano_type") != 1) {
                    continue;
                }
                int bid = config.getInt("bid");
                if (config.has("encoder_type") && config.getInt("encoder_type") == 1) {
                    if (bid > maxPanoBid) {
                        maxPanoBid = bid;
                    }
                    // indexOf compares the boxed Integer by equals, so a duplicate bid is added
                    // only once.
                    if (nativePanoBids.indexOf(bid) == -1) {
                        nativePanoBids.add(bid);
                    }
                    hasNativeEncoder = true;

                } else if (config.has("encoder_type") && config.getInt("encoder_type") == 0) {

                    if (hwPanoBids.indexOf(bid) == -1) {
                        hwPanoBids.add(bid);
                    }
                }
            }

        } catch (Exception ex) {
            // A bad entry, such as one without "bid", ends the loop here: entries already
            // processed stay in the lists and later ones are dropped.
            ex.printStackTrace();
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the Context strongly for saves to
     * persist.
     */
    public void setContext(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }
}
