/*
 * GET request for plugin center info about one package. It carries the device authorization header
 * and the host version, and parses the reply into PluginListInfo for that package and version.
 */
package com.norlelor.video.plugincenter.download.network.api;

import android.text.TextUtils;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.plugincenter.download.network.DeviceAuthManager;

public class PluginCenterRequest extends HttpRequest<PluginListInfo> {

    private static final String TAG = "PluginCenterRequest";
    private String mPluginPkg;
    private String mTargetVersion;

    public PluginCenterRequest(String pkg, String hostVersion) {
        mPluginPkg = pkg;
        mTargetVersion = hostVersion;
        // The header value is read once, when the request is constructed.
        addHead("Authorization", DeviceAuthManager.getInstance().getAuthorization());
        addParam("apkVer", hostVersion);
    }

    @Override
    protected String getUrl() {
        return "https://update.service.example/api/plugincenter";
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected PluginListInfo parseResult(String result) {
        // An empty or null body yields null without calling the parser.
        if(TextUtils.isEmpty(result)) {
            PluginDebugLog.runtimeLog(TAG, mPluginPkg + " : result is null.");
            return null;
        }
        return JsonParser.parsePluginCenterResult(result, mPluginPkg, mTargetVersion);
    }
}
