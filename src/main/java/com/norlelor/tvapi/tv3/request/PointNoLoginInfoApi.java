/*
 * Sends "execute_task_nologin_info" through a CommunityApi group with one caller value, followed
 * by the configured agent type, APK version and passport id. The call is synchronous; its result
 * is logged under a new request id and passed to handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.CommunityApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class PointNoLoginInfoApi<T extends ApiResult> extends Api<T> {
    public PointNoLoginInfoApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Only a single value is accepted; null or any other count fails with code 0 before a
        // request id is taken.
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params size should be 3")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((CommunityApi) UniversalApiManager.getInstance().getCommunityApi()).createGroup(callback);
        if (group != null) {
            // Both config values are read only after a group exists, so a null group skips these
            // lookups entirely.
            String agenttype = TVApiConfig.get().getAgenttype();
            String apkVersion = TVApiConfig.get().getApkVersion();
            Vector<String> param = new Vector<>(4);
            // Resulting order is params[0], agent type, APK version, passport id; e.g. ("t1")
            // gives t1, agent, version, passport.
            param.add(params[0]);
            param.add(agenttype);
            param.add(apkVersion);
            param.add(TVApiConfig.get().getPassportId());
            JAPIResult jresult = new JAPIResult();
            group.callSync("execute_task_nologin_info", param, jresult);
            logResult("PointNoLoginInfoApi", id, jresult);
            handleResult(jresult, callback);
        }
    }
}
