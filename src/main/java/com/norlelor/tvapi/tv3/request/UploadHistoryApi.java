/*
 * Uploads a history entry through the user history service group rather than the device group. It
 * uses the same uploadHistory method name and the same four arguments: three caller parameters
 * followed by the agent type. The request is logged with a fresh id and the result is handed to
 * handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.UserHistoryApi;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class UploadHistoryApi<T extends ApiResult> extends Api<T>
{

    public UploadHistoryApi(Class<T> c)
    {
        super(c);
    }

    @Override
    protected final void doCall(IApiCallback<T> cb, String... params)
    {
        if(params == null || params.length != 3)
        {
            cb.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup apiGroupAuth = ((UserHistoryApi)UniversalApiManager.getInstance().getUserHistoryApi()).createGroup(cb);
        // A null group stops the call here, with no callback invocation from this method.
        if(apiGroupAuth == null)
            return;
        String agenttype = TVApiConfig.get().getAgenttype();
        Vector<String> vector = new Vector<String>(4);
        vector.add(params[0]);
        vector.add(params[1]);
        vector.add(params[2]);
        vector.add(agenttype);
        JAPIResult jr = new JAPIResult();
        apiGroupAuth.callSync("uploadHistory", vector, jr);
        logRequest("UploadHistoryApi", id, jr);
        handleResult(jr, cb);
    }
}
