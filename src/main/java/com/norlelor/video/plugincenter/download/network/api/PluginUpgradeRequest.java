/*
 * GET request for plugin upgrade info that describes the device to the server: OS release, SDK
 * level, chip, model, product and total memory. It also sends the plugin keys and host version
 * with the device authorization header. The reply is parsed into PluginListInfo for the host
 * version.
 */
package com.norlelor.video.plugincenter.download.network.api;

import android.os.Build;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.plugincenter.download.network.DeviceAuthManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

public class PluginUpgradeRequest extends HttpRequest<PluginListInfo> {

    private static final String TAG = "PluginUpgradeRequest";
    private String mTargetVersion;

    public PluginUpgradeRequest(String hostVersion, String pluginKeys) {
        mTargetVersion = hostVersion;
        addHead("Authorization", DeviceAuthManager.getInstance().getAuthorization());
        addParam("opVer", Build.VERSION.RELEASE);
        addParam("chip", DeviceUtils.getHardwareInfo());
        // Spaces in the model name become hyphens, e.g. "Model X 1" is sent as "Model-X-1".
        addParam("platformModel", Build.MODEL.replace(" ", "-"));
        addParam("productModel", Build.PRODUCT);
        addParam("sdkVer", String.valueOf(Build.VERSION.SDK_INT));
        addParam("mem", String.valueOf(DeviceUtils.getTotalMemory()));
        addParam("pluginKeys", pluginKeys);
        addParam("apkVer", hostVersion);
    }

    @Override
    protected String getUrl() {
        return "https://update.service.example/api/pluginupgrade";
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected PluginListInfo parseResult(String result) {
        PluginDebugLog.runtimeLog(TAG, "result = " + result);
        // The raw body, empty or not, is logged and handed to the parser with the host version
        // given at construction.
        return JsonParser.parsePluginUpdateResult(result, mTargetVersion);
    }
}
