/*
 * Sends "pay_action" through a group from the VipCouponApi. Callers pass either three or five
 * values, and the request always carries six slots. The configured platform goes third, and the
 * two trailing slots are filled from params[3] and params[4] or left as empty strings. After the
 * synchronous call the result is logged under a new request id and resolved by handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.VipCouponApi;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class PayActionApi<T extends ApiResult> extends Api<T> {
    public PayActionApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Any other length, and null, ends with an onException of code 0 before a request id is
        // taken.
        if (params == null || !(params.length == 3 || params.length == 5)) {
            callback.onException(new ApiException(0, new Exception("params list size should be 3 or 5")));
        } else {
            int id = nextRequestId();
            Vector<String> param = new Vector<>(5);
            param.add(params[0]);
            param.add(params[1]);
            param.add(TVApiConfig.get().getPlatform());
            param.add(params[2]);
            // For a three-value call ("u","o","p") the list becomes u, o, platform, p, "", "", so
            // the request has the same six positions as the five-value form.
            if (params.length == 3) {
                param.add("");
                param.add("");
            } else {
                param.add(params[3]);
                param.add(params[4]);
            }
            // The argument list is built before the group is requested; a null group means the
            // call is skipped and the list is discarded.
            JAPIGroup group = ((VipCouponApi) UniversalApiManager.getInstance().getVipCouponApi()).createGroup(callback);
            if (group != null) {
                JAPIResult jresult = new JAPIResult();
                group.callSync("pay_action", param, jresult);
                logResult("PayActionApi", id, jresult);
                handleResult(jresult, callback);
            }
        }
    }
}
