/*
 * Gathers account, device, version and network fields into a fastjson object once, at
 * construction, and serialises it on request. The first-boot timestamp is kept in a preference
 * file: it is written the first time a server time is available and reused afterwards. Callers can
 * add more fields through put before calling toJsonString.
 */
package com.norlelor.video.lib.share.voice.appinfo;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;

public class AppInfoData {
    private JSONObject mJSONObject = null;

    public AppInfoData() {
        // The object must exist before collectAppInfo runs, since every put writes into it.
        this.mJSONObject = new JSONObject();
        collectAppInfo();
    }

    private void collectAppInfo() {
        put("subManld", ITVApiDataProvider.getInstance().getSubManId());
        put("appVersion", AppClientUtils.getClientVersion());
        put("uuid", Project.getInstance().getBuild().getVrsUUID());
        put("deviceid", DeviceUtils.getDeviceId());
        put("uid", GetInterfaceTools.getIGalaAccountManager().getUID());
        put("device_id", DeviceUtils.getDeviceId());
        put("passport_id", GetInterfaceTools.getIGalaAccountManager().getUID());
        put("hu", GetInterfaceTools.getIGalaAccountManager().getHu());
        put("iqid", "");
        put("app_version", Project.getInstance().getBuild().getVersionString());
        put("domain", Build.VERSION.RELEASE.toString());
        put("gps", "");
        put("play_platform", "TV_GALA");
        // Any connection other than Wi-Fi, including none, is labelled "wired".
        put("network", NetworkUtils.isWifiConnected() ? "wifi" : "wired");
        // Spaces in the model name become hyphens before URL encoding, e.g. "Box One" becomes
        // "Box-One".
        put("dev_ua", UrlUtils.urlEncode(Build.MODEL.replace(" ", "-")));
        put("app_k", "");
        // Only a server time is ever persisted, and saveFirstBootTime ignores it if a value is
        // already stored.
        if (!DeviceUtils.isNotGetServerTime()) {
            saveFirstBootTime(DeviceUtils.getServerTimeMillis());
        }
        long firstBootTime = getFirstBootTime();
        // A stored 0 means nothing was saved yet, so the current local time is sent without being
        // saved.
        put("first_boot_ts", Long.valueOf(firstBootTime == 0 ? System.currentTimeMillis() : firstBootTime));
        String playerAIRecomNum = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPlayerAIRecomNum();
        // An empty config value falls back to "50".
        put("ret_num", StringUtils.isEmpty(playerAIRecomNum) ? "50" : playerAIRecomNum);
        put("wifi_mac", NetworkUtils.isWifiConnected() ? NetworkUtils.getWifiBSSID() : "");
        put("failover", "");
    }

    private static long getFirstBootTime() {
        return AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), "first_boot_preference").getLong("first_boot_ts", 0);
    }

    private static void saveFirstBootTime(long time) {
        AppPreferenceProvider appPreferenceProvider = AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), "first_boot_preference");
        // First write wins: once a nonzero value is stored, later server times are ignored.
        if (appPreferenceProvider.getLong("first_boot_ts", 0) == 0) {
            LogUtils.d("voice/AppInfoDataImpl", "saveFirstBootTime:", Long.valueOf(time));
            appPreferenceProvider.save("first_boot_ts", time);
        }
    }

    public String toJsonString() {
        String jSONString = JsonUtils.toJSONString(this.mJSONObject);
        LogUtils.d("voice/AppInfoDataImpl", "json:", jSONString);
        return jSONString;
    }

    public void put(String str, Object obj) {
        JSONObject jSONObject = this.mJSONObject;
        // The constructor sets mJSONObject, so this branch is not reached after construction; it
        // logs rather than throwing.
        if (jSONObject != null) {
            jSONObject.put(str, obj);
        } else {
            LogUtils.e("voice/AppInfoDataImpl", " mJSONObject put is null.");
        }
    }
}
