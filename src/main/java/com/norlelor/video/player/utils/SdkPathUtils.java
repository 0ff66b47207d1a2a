package com.norlelor.video.player.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.Build;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;

/**
 * Paths and addresses the player SDK's init parameters carry.
 */
public class SdkPathUtils {
    /** The access point's MAC: the BSSID of the Wi-Fi in use ("" without one), as the app's pingbacks send. */
    public static String getApMacAddress() {
        String bssid = NetworkUtils.getWifiBSSID();
        return bssid == null ? "" : bssid;
    }

    /** The folder Android unpacked the (plug-in) package's native libraries into. */
    public static String getNativeLibPath(Context context) {
        return context == null ? "" : context.getApplicationInfo().nativeLibraryDir;
    }

    /** The native library folder keyed by the SDK version, the JSON the app reads back by version. */
    public static String getNativeLibJsonPath(String nativeLibPath) {
        JSONObject json = new JSONObject();
        json.put(Build.getVersion(), nativeLibPath == null ? "" : nativeLibPath);
        return json.toJSONString();
    }
}
