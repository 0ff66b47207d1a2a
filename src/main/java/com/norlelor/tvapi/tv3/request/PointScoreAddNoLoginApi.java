/*
 * Sends "score_add_nologin" through a CommunityApi group using two caller values. The configured
 * passport id fills the second slot, and the agent type and APK version pair appears twice before
 * the last caller value, giving seven arguments. The synchronous result is logged under a new
 * request id and handed to handleResult.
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

public final class PointScoreAddNoLoginApi<T extends ApiResult> extends Api<T> {
    public PointScoreAddNoLoginApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Null or any count other than two fails with code 0, and nothing is sent.
        if (params == null || params.length != 2) {
            callback.onException(new ApiException(0, new Exception("params size should be 3")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((CommunityApi) UniversalApiManager.getInstance().getCommunityApi()).createGroup(callback);
        if (group != null) {
            String agenttype = TVApiConfig.get().getAgenttype();
            String apkVersion = TVApiConfig.get().getApkVersion();
            Vector<String> param = new Vector<>(7);
            // With ("a","b") the list reads a, passport id, agent, ver, agent, ver, b, so
            // params[1] always ends up last, in slot seven.
            param.add(params[0]);
            param.add(TVApiConfig.get().getPassportId());
            param.add(agenttype);
            param.add(apkVersion);
            param.add(agenttype);
            param.add(apkVersion);
            param.add(params[1]);
            JAPIResult jresult = new JAPIResult();
            group.callSync("score_add_nologin", param, jresult);
            logResult("PointScoreAddNoLoginApi", id, jresult);
            handleResult(jresult, callback);
        }
    }
}
