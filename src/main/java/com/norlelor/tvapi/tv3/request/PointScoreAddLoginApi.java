/*
 * Sends "score_add_login" through a CommunityApi group. Four caller values are placed around the
 * configured agent type and APK version, which appear twice each, making an eight-slot list. The
 * synchronous result is logged under a new request id and handed to handleResult.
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

public final class PointScoreAddLoginApi<T extends ApiResult> extends Api<T> {
    public PointScoreAddLoginApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly four values are required; null or any other count produces onException with code
        // 0.
        if (params == null || params.length != 4) {
            callback.onException(new ApiException(0, new Exception("params size should be 3")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((CommunityApi) UniversalApiManager.getInstance().getCommunityApi()).createGroup(callback);
        if (group != null) {
            String agenttype = TVApiConfig.get().getAgenttype();
            String apkVersion = TVApiConfig.get().getApkVersion();
            Vector<String> param = new Vector<>(8);
            // Order is params[0], params[1], agent type, APK version, agent type, APK version,
            // params[2], params[3]. With ("a","b","c","d") the list reads a, b, agent, ver, agent,
            // ver, c, d, and the repeated pair keeps c and d in slots seven and eight.
            param.add(params[0]);
            param.add(params[1]);
            param.add(agenttype);
            param.add(apkVersion);
            param.add(agenttype);
            param.add(apkVersion);
            param.add(params[2]);
            param.add(params[3]);
            JAPIResult jresult = new JAPIResult();
            group.callSync("score_add_login", param, jresult);
            logResult("PointScoreAddLoginApi", id, jresult);
            handleResult(jresult, callback);
        }
    }
}
