/*
 * Sends the "activitydetail" request through a group made by the ApiRegistry and passes the
 * outcome to the callback. doCall checks that exactly three caller values are given. It then
 * builds a four-slot argument list with the configured passport id inserted second, calls
 * synchronously, logs under a fresh request id and hands the result to handleResultEmptyOk.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class ActivityDetailApi<T extends ApiResult> extends Api<T> {
    public ActivityDetailApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // A null or wrong-sized array is reported through onException with code 0, and no request
        // id is taken.
        if (params == null || params.length != 3) {
            callback.onException(new ApiException(0, new Exception("params list size should be 3")));
            return;
        }
        int id = nextRequestId();
        // When createGroup returns null, this method makes no further call and sends nothing.
        JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiRegistry()).createGroup(callback);
        if (group != null) {
            Vector<String> param = new Vector<>(4);
            // Argument order is params[0], passport id, params[1], params[2]; for example
            // ("a","b","c") goes out as a, passport id, b, c.
            param.add(params[0]);
            param.add(TVApiConfig.get().getPassportId());
            param.add(params[1]);
            param.add(params[2]);
            JAPIResult jresult = new JAPIResult();
            group.callSync("activitydetail", param, jresult);
            logResult("ActivityDetailApi", id, jresult);
            handleResultEmptyOk(jresult, callback);
        }
    }
}
