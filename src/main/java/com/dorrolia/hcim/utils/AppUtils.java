package com.dorrolia.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The IM SDK's saved state (account, tokens, config, hosts, pingback and timing marks), kept in one
 * preferences file of the SDK's process.
 */
public class AppUtils {
    private static final String PREFS = "hcim_app";
    private static String processName = "";

    public static void init(Context context, String name) {
        processName = name == null ? "" : name;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return context == null ? "" : prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        if (context != null) prefs(context).edit().putString(key, value).apply();
    }

    private static long getLong(Context context, String key) {
        return context == null ? 0L : prefs(context).getLong(key, 0L);
    }

    private static void putLong(Context context, String key, long value) {
        if (context != null) prefs(context).edit().putLong(key, value).apply();
    }

    public static String getAccount(Context context) { return get(context, "account"); }
    public static void saveAccount(Context context, String account) { put(context, "account", account); }
    public static String getToken(Context context) { return get(context, "token"); }
    public static void saveToken(Context context, String token) { put(context, "token", token); }
    public static String getAuthToken(Context context) { return getToken(context); }
    public static String getExtra(Context context) { return get(context, "session_extra"); }
    public static void saveSessionExtra(Context context, String extra) { put(context, "session_extra", extra); }
    public static String getUserId(Context context) { return get(context, "user_id"); }
    public static void saveSessionToken(Context context, String userId) { put(context, "user_id", userId); }
    public static String getUid(Context context) { return getUserId(context); }
    public static String getUsername(Context context) { return getUserId(context); }
    public static String getUserIdentifier(Context context) { return getUserId(context); }
    public static String getSavedConfig(Context context) { return get(context, "config"); }
    public static String getStoredConfig(Context context) { return getSavedConfig(context); }
    public static void saveConfig(Context context, String config) { put(context, "config", config); }
    public static String getFilterMessageIds(Context context) { return get(context, "filter_ids"); }
    public static void saveFilterMessageIds(Context context, String ids) { put(context, "filter_ids", ids); }
    public static String getPingbackInfo(Context context) { return get(context, "pingback"); }
    public static void savePingbackInfo(Context context, String info) { put(context, "pingback", info); }
    public static String getTimestamp(Context context) { return get(context, "date_tag"); }
    public static void saveDateTag(Context context, String dateTag) { put(context, "date_tag", dateTag); }
    public static long getConnStartTime(Context context) { return getLong(context, "conn_start"); }
    public static long getLastDaemonTime(Context context) { return getLong(context, "daemon_time"); }
    public static void saveLastDaemonTime(Context context, long time) { putLong(context, "daemon_time", time); }

    /** A new ping also starts the connection's time when none is kept yet. */
    public static void saveLastPingTime(Context context, long time) {
        putLong(context, "ping_time", time);
        if (getConnStartTime(context) == 0L) putLong(context, "conn_start", time);
    }

    public static String getDeviceId(Context context) {
        String id = get(context, "device_id");
        if (TextUtils.isEmpty(id) && context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) id = java.util.UUID.randomUUID().toString();
            put(context, "device_id", id);
        }
        return id;
    }

    public static String getImei(Context context) { return getDeviceId(context); }
    public static String getDeviceHint(Context context) { return getDeviceId(context); }

    public static String readHostJson(Context context) { return get(context, "hosts"); }

    public static Map<String, String> readHostMap(Context context) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(readHostJson(context));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception ignored) {
            // no hosts saved yet
        }
        return map;
    }

    public static Map<String, String> getHostMap(Context context) { return readHostMap(context); }

    public static void saveHostMap(Context context, Map<String, String> hosts) {
        put(context, "hosts", hosts == null ? "" : new JSONObject(hosts).toString());
    }
}
