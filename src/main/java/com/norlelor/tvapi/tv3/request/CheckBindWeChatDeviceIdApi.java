/*
 * Asks the WeChat group whether a device id is bound. doCall forwards the first two parameters in
 * order to is_bind_wechat_device_id and runs the call synchronously. It logs the result under a
 * fresh request id and leaves reading the reply to the inherited handleResult.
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

public final class CheckBindWeChatDeviceIdApi<T extends ApiResult> extends Api<T> {
    public CheckBindWeChatDeviceIdApi(Class<T> cls) {
        super(cls);
    }

    @Override // com.norlelor.tvapi.tv3.Api
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // At least two parameters are required; any extra ones are accepted but never sent.
        if (params == null || params.length < 2) {
            callback.onException(new ApiException(0, new Exception("params list size should be 2")));
            return;
        }
        int requestId = Api.nextRequestId();
        WechatApi weChatApi = (WechatApi) UniversalApiManager.getInstance().getWechatApi();
        Vector<String> vector = new Vector<>(2);
        vector.add(params[0]);
        vector.add(params[1]);
        // The argument list is built before the group is created, so a null group discards it and
        // returns without a callback from this method.
        JAPIGroup jAPIGroupCreateGroup = weChatApi.createGroup(callback);
        if (jAPIGroupCreateGroup == null) {
            return;
        }
        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroupCreateGroup.callSync("is_bind_wechat_device_id", vector, jAPIResult);
        Api.logResult("CheckBindWeChatDeviceIDApi", requestId, jAPIResult);
        handleResult(jAPIResult, callback);
    }
}
