/*
 * Fetches plugin list info for one plugin package, authorizing the device first when needed.
 * callAsync checks DeviceAuthManager: with a valid authorization it sends a PluginCenterRequest at
 * once. Otherwise it chains three asynchronous calls (ServerTimeRequest, then a DeviceAuthRequest
 * built from the server time, then PluginCenterRequest), each started from the previous call's
 * onSuccess. A failure in either of the first two steps is passed to the caller's onFail, and the
 * final request reports straight to the caller's callback. The direct path sends
 * VersionUtils.getTargetAppVersion(true) as the version, while the post-authorization path sends
 * VersionUtils.getAppVersion for the application.
 */
package com.norlelor.video.plugincenter.download.network.api;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.download.network.DeviceAuthManager;
import com.norlelor.video.plugincenter.download.network.entity.ApiErrorResult;
import com.norlelor.video.plugincenter.download.network.entity.DeviceAuthResult;
import com.norlelor.video.plugincenter.download.network.entity.TimeResult;
import com.norlelor.video.plugincenter.util.VersionUtils;

public class PluginCenterFetcher implements IPluginFetcher {

    private static final String TAG = "PluginCenterFetcher";
    /**
     * Plugin package passed to every PluginCenterRequest this fetcher creates.
     */
    private String packageName;
    /**
     * Product identifier, used only in the DeviceAuthRequest on the unauthorized path.
     */
    private String product;

    public PluginCenterFetcher(String packageName, String product) {
        this.packageName = packageName;
        this.product = product;
    }

    @Override
    public void callAsync(final ApiCallback<PluginListInfo> callback) {
        if (DeviceAuthManager.getInstance().isDeviceAuthLegal()) {
            PluginDebugLog.runtimeLog(TAG, "authorization is legal, request plugin upgrade info");
            new PluginCenterRequest(packageName, VersionUtils.getTargetAppVersion(true)).async(callback);
        } else {
            callAsyncSerTime(callback);
        }
    }

    /**
     * First step of the unauthorized path: obtains the server time, which the device authorization
     * request needs as input.
     */
    private void callAsyncSerTime(final ApiCallback<PluginListInfo> callback) {
        PluginDebugLog.runtimeLog(TAG, "authorization is illegal, async server time");
        new ServerTimeRequest().async(new ApiCallback<TimeResult>() {
            @Override
            public void onFail(ApiErrorResult result) {
                PluginDebugLog.runtimeLog(TAG, "sync server time failed! errorResult = " + result.toString());
                // The callback may be null, in which case the failure is only logged.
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
        IHostBuild iHostBuild = ModuleManager.getModule("HostBuild", IHostBuild.class);
        PluginDebugLog.runtimeLog(TAG, "authorization is illegal, async device auth");
        // The server time goes into the authorization request as a decimal string, e.g. 12345
        // becomes "12345", together with the host version and UUID from the HostBuild module.
        new DeviceAuthRequest(iHostBuild.getHostVersion(), iHostBuild.getUUID(),
                String.valueOf(result.time), product).async(new ApiCallback<DeviceAuthResult>() {
            @Override
            public void onSuccess(DeviceAuthResult result) {
                PluginDebugLog.runtimeLog(TAG, "device register success," +
                        "async plugin center info! result = " + result.toString());
                PluginDebugLog.runtimeLog(TAG, "fetch plugin " + packageName + " info");
                // Built only after authorization succeeded; its constructor reads the
                // Authorization header from DeviceAuthManager at that moment, not before
                // registration.
                new PluginCenterRequest(packageName, VersionUtils.getAppVersion(PluginEnv.
                        getApplication())).async(callback);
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
