package com.norlelor.video.lib.share.ifimpl.web.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.project.Project;

/**
 * Reads the web config: the device's own values, the config made last time (kept in the disk
 * cache), and the server's device list (ConfigLoaderRequest), which is added to the device's
 * values as "deviceList" and kept for the next start.
 */
class ConfigLoader implements ConfigReader {
    private static final String CACHE_KEY = "config/js_config.json";

    @Override
    public String getValue(String key) {
        switch (key) {
            case "hardware":
                return Build.HARDWARE;
            case "product":
                return Build.PRODUCT;
            case "model":
                return Build.MODEL;
            case "memory":
                return String.valueOf(totalMemoryMb());
            case "androidVerison":
                return Build.VERSION.RELEASE;
            case "apkVersion":
                return Project.getInstance().getBuild().getShowVersion();
            case "uuid":
                return Project.getInstance().getBuild().getVrsUUID();
            default:
                return "";
        }
    }

    private static long totalMemoryMb() {
        ActivityManager am = (ActivityManager) AppRuntimeEnv.get().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    private static JSONObject toJson(DeviceListModel m) {
        JSONObject json = new JSONObject();
        json.put("crossWalkSupportModelList", m.crossWalkSupportModelList);
        json.put("disableGifViewForDetailModelList", m.disableGifViewForDetailModelList);
        json.put("exceptCpuList", m.exceptCpuList);
        json.put("hardwareLowMemoryModelList", m.hardwareLowMemoryModelList);
        json.put("hardwareNotSupportModelList", m.hardwareNotSupportModelList);
        json.put("notSupportCpuList", m.notSupportCpuList);
        json.put("supportSmallWindowModelMap", m.supportSmallWindowModelMap);
        json.put("disableSmallWindowModelMap", m.disableSmallWindowModelMap);
        json.put("logUuidsModelMap", m.logUuidsModelMap);
        json.put("memoryLevelZeroDevices", m.memoryLevelZeroDevices);
        json.put("notSupportDirectWriteLog", m.notSupportDirectWriteLog);
        json.put("adjustImageSampleRateList", m.adjustImageSampleRateList);
        return json;
    }

    @Override
    public String readLocalJson() {
        return CacheHelper.getDiskCache().get(CACHE_KEY, String.class);
    }

    @Override
    public void loadRemote(final ConfigReaderCallback callback) {
        new ConfigLoaderRequest().requestNetworkConfig(new ConfigLoaderRequest.DeviceListCallback() {
            @Override
            public void onFail(String message) {
                callback.onFail(message);
            }

            @Override
            public void onSuccess(DeviceListModel deviceListModel) {
                JSONObject config = JSON.parseObject(JSLoadEPGLocalConfig.createConfig(getValue("hardware"),
                        getValue("product"), getValue("model"), getValue("memory"), getValue("androidVerison"),
                        getValue("apkVersion"), getValue("uuid")));
                config.put("deviceList", toJson(deviceListModel));
                CacheHelper.getDiskCache().put(CACHE_KEY, config.toJSONString());
                callback.onSuccess(config);
            }
        });
    }
}
