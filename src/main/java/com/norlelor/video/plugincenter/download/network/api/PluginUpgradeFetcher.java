/*
 * Fetches upgrade info for a set of plugin keys, registering the device first when its
 * authorization is not valid. callAsync either sends a PluginUpgradeRequest directly or runs the
 * chain ServerTimeRequest, DeviceAuthRequest, PluginUpgradeRequest, each step started from the
 * previous step's onSuccess. Failures of the time or authorization step go to the caller's onFail;
 * the upgrade request reports to the caller's callback itself. The direct path sends
 * VersionUtils.getTargetHostVersion(true), while the post-authorization path sends the HostBuild
 * module's host version, the same one used in the authorization request.
 */
package com.norlelor.video.plugincenter.download.network.api;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.download.network.DeviceAuthManager;
import com.norlelor.video.plugincenter.download.network.entity.ApiErrorResult;
import com.norlelor.video.plugincenter.download.network.entity.DeviceAuthResult;
import com.norlelor.video.plugincenter.download.network.entity.TimeResult;
import com.norlelor.video.plugincenter.util.VersionUtils;

public class PluginUpgradeFetcher implements IPluginFetcher {

    private String product;
    /**
     * Plugin keys forwarded unchanged to every PluginUpgradeRequest; product, by contrast, is used
     * only for device authorization.
     */
    String pluginKeys;

    public PluginUpgradeFetcher(String product, String pluginKeys) {
        this.product = product;
        this.pluginKeys = pluginKeys;
    }

    @Override
    public void callAsync(final ApiCallback<PluginListInfo> callback) {
        if (DeviceAuthManager.getInstance().isDeviceAuthLegal()) {
            PluginDebugLog.runtimeLog(TAG, "authorization is legal, request plugin upgrade info");
            new PluginUpgradeRequest(VersionUtils.getTargetHostVersion(true), pluginKeys).async(callback);
        } else {
            callAsyncSerTime(callback);
        }
    }

    private static final String TAG = "PluginUpgradeFetcher";

    private void callAsyncSerTime(final ApiCallback<PluginListInfo> callback) {
        PluginDebugLog.runtimeLog(TAG, "authorization is illegal, async server time");
        new ServerTimeRequest().async(new ApiCallback<TimeResult>() {
            @Override
            public void onFail(ApiErrorResult result) {
                PluginDebugLog.runtimeLog(TAG, "sync server time failed! errorResult = " + result.toString());
                // With a null callback the failure is only logged.
                if (null != callback) {
                    callback.onFail(result);
                }
            }

            @Override
            public void onSuccess(TimeResult result) {
                PluginDebugLog.runtimeLog(TAG, "server time is = " + result.time);
                callAsyncDeviceAuth(result, callback);
            }
        });
    }

    private void callAsyncDeviceAuth(TimeResult result, final ApiCallback<PluginListInfo> callback) {
        // Declared final so the anonymous callback can reuse it for the host version of the
        // follow-up upgrade request.
        final IHostBuild hostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        PluginDebugLog.runtimeLog(TAG, "authorization is illegal, async device auth");
        // The server time is passed in its decimal string form, e.g. 12345 becomes "12345".
        new DeviceAuthRequest(hostBuild.getHostVersion(), hostBuild.getUUID(),
                              String.valueOf(result.time), product).async(new ApiCallback<DeviceAuthResult>() {
            @Override
            public void onSuccess(DeviceAuthResult result) {
                PluginDebugLog.runtimeLog(TAG, "device register success," +
                        "async plugin upgrade info! result = " + result.toString());
                // Constructed after authorization succeeded, so its Authorization header is read
                // from DeviceAuthManager at this point rather than before registration.
                new PluginUpgradeRequest(hostBuild.getHostVersion(), pluginKeys).async(callback);
            }

            @Override
            public void onFail(ApiErrorResult errorResult) {
                PluginDebugLog.runtimeLog(TAG, "async device register failed! errorResult = " + errorResult.toString());
                if (null != callback) {
                    callback.onFail(errorResult);
                }
            }
        });
    }

}
