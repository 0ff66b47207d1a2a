/*
 * Sends "task_complete" through a CommunityApi group using three caller values. The third argument
 * depends on params[1]: the configured passport id is sent when HashUtil.containsEmpty(params[1])
 * returns true, and an empty string otherwise. After that come the agent type and APK version pair
 * twice and then params[2]. The eight-slot list is sent synchronously, recorded by logRequest
 * under a new request id and passed to handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.CommunityApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class PointTaskCompleteApi<T extends ApiResult> extends Api<T> {
    public PointTaskCompleteApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Null or any length other than three is reported with code 0 before a request id is
        // taken.
        if (params == null || params.length != 3) {
            callback.onException(new ApiException(0, new Exception("params size should be 3")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((CommunityApi) UniversalApiManager.getInstance().getCommunityApi()).createGroup(callback);
        if (group != null) {
            String agenttype = TVApiConfig.get().getAgenttype();
            String apkVersion = TVApiConfig.get().getApkVersion();
            Vector<String> param = new Vector<>(3);
            param.add(params[0]);
            param.add(params[1]);
            // Slot three is always added, either the passport id or "", so the later arguments
            // keep fixed positions whichever branch runs.
            if (HashUtil.containsEmpty(params[1])) {
                param.add(TVApiConfig.get().getPassportId());
            } else {
                param.add("");
            }
            param.add(agenttype);
            param.add(apkVersion);
            param.add(agenttype);
            param.add(apkVersion);
            // params[2] closes the list in the eighth slot.
            param.add(params[2]);
            JAPIResult jresult = new JAPIResult();
            group.callSync("task_complete", param, jresult);
            logRequest("PointTaskCompleteApi", id, jresult);
            handleResult(jresult, callback);
        }
    }
}
