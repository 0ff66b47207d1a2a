/*
 * Asks the WeChat group whether a WeChat id is bound, with the same flow as the device-id check.
 * The first two parameters go in order to is_bind_wechat_id. The call is logged through logRequest
 * rather than logResult, and the reply goes to the inherited handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.WechatApi;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class CheckBindWeChatIdApi<T extends ApiResult> extends Api<T> {
    public CheckBindWeChatIdApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Two or more parameters pass the check; only params[0] and params[1] are forwarded.
        if (params == null || params.length < 2) {
            callback.onException(new ApiException(0, new Exception("params list size should be 2")));
            return;
        }
        int requestId = Api.nextRequestId();
        WechatApi weChatApi = (WechatApi) UniversalApiManager.getInstance().getWechatApi();
        Vector<String> vector = new Vector<>(2);
        vector.add(params[0]);
        vector.add(params[1]);
        // A null group ends the call here, and this method makes no callback.
        JAPIGroup jAPIGroupCreateGroup = weChatApi.createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("is_bind_wechat_id", vector, jAPIResult);
        Api.logRequest("CheckBindWeChatIdApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}
