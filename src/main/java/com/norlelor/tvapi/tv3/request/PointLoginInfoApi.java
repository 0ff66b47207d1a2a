/*
 * Sends "execute_task_login_info" through a CommunityApi group. Three caller values are passed in
 * order and the configured passport id is appended as a fourth argument. The synchronous result is
 * logged under a new request id and passed to handleResult together with the callback.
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

public final class PointLoginInfoApi<T extends ApiResult> extends Api<T> {
    public PointLoginInfoApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // A null array or any length other than three is reported through onException with code 0,
        // and no request id is consumed.
        if (params == null || params.length != 3) {
            callback.onException(new ApiException(0, new Exception("params size should be 3")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((CommunityApi) UniversalApiManager.getInstance().getCommunityApi()).createGroup(callback);
        // A null group ends the method with no request sent.
        if (group != null) {
            Vector<String> param = new Vector<>(3);
            param.add(params[0]);
            param.add(params[1]);
            param.add(params[2]);
            // The passport id is read from TVApiConfig at call time, so it reflects the
            // configuration current when doCall runs.
            param.add(TVApiConfig.get().getPassportId());
            JAPIResult jresult = new JAPIResult();
            group.callSync("execute_task_login_info", param, jresult);
            logResult("PointLoginInfoApi", id, jresult);
            handleResult(jresult, callback);
        }
    }
}
