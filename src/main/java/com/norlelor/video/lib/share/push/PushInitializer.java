/*
 * Writes the settings that the DLNA and push services read from stored preferences, taking them
 * from the Project singleton, DeviceUtils and other services. initDlnaConfig and
 * setDlnaMultiprocess write into the "dlna_preference" file, which is opened with
 * MODE_MULTI_PROCESS, and savePushPreferences writes into "push_preference" through AppPreference.
 * The methods only store values and hold no state of their own, so they can be called in any
 * order.
 */
package com.norlelor.video.lib.share.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.ifimpl.imsg.utils.IMsgUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenControl;
import com.norlelor.video.lib.share.push.pushservice.TimeDataCache;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class PushInitializer {

    public static void initDlnaConfig(Context context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appVersion", Project.getInstance().getBuild().getVersionString());
        jsonObject.put("hardVersion", 0);
        // Adds the time since boot to the device id, so each call gives a different uuid for the
        // same device; for example, device id D at 5000 ms gives D_5000.
        jsonObject.put("uuid", DeviceUtils.getDeviceId() + "_" + SystemClock.elapsedRealtime());
        jsonObject.put("hardOper", "");
        jsonObject.put("deviceName", Project.getInstance().getConfig().getMultiScreenName());
        jsonObject.put("deviceId", DeviceUtils.getDeviceId());
        jsonObject.put("iconPath", "http://static.tvapp.example/tv/app/icon/appicon.png");

        SharedPreferences prefs = context.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS);
        // Each value is written with its own edit and apply, and apply writes in the background,
        // so these three writes are not applied as one atomic update.
        prefs.edit().putString("dlna_init_config", jsonObject.toJSONString()).apply();

        boolean logDebug = SecretManager.getInstance().getPropOnOff("dlna_debug");
        prefs.edit().putBoolean("dlna_log_debug", logDebug).apply();

        boolean support = MultiScreenControl.isMultiScreenSupported();
        prefs.edit().putBoolean("dlna_support", support).apply();
    }

    public static void setDlnaMultiprocess(boolean multiprocess) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS);
        prefs.edit().putBoolean("dlna_multiprocess", multiprocess).apply();
    }

    public static void savePushPreferences(Context context) {
        AppPreference appPreference = new AppPreference(context, "push_preference");
        appPreference.save("push_app_version", Project.getInstance().getBuild().getVersionString());
        String pid = Project.getInstance().getBuild().getPingbackP2();
        // IMsgUtils maps the pingback P2 value to an app id, and the id is stored as a string.
        String appidStr = String.valueOf(IMsgUtils.getAppId(pid));
        appPreference.save("push_app_id", appidStr);
        appPreference.save("push_support", Project.getInstance().getBuild().isOpenMessageCenter());
        appPreference.save("push_deviceid", DeviceUtils.getDeviceId());
        appPreference.save("is_opr", true);
        appPreference.save("server_time", TimeDataCache.INSTANCE.getServiceTime());
        appPreference.save("local_time", TimeDataCache.INSTANCE.getDeviceTime());

        // The uid is read when this method runs, so it belongs to whichever account is signed in
        // at that moment.
        String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
        appPreference.save("push_user_id", uid);
    }
}
