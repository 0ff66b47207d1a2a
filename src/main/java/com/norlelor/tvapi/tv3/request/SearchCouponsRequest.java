/*
 * Looks up a user's coupons through the sixth API group's "search_user_coupons" call, passing the
 * caller's single value unchanged. It logs the raw result under a request id and settles the
 * callback through handleResult.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.VipCouponApi;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class SearchCouponsRequest<T extends ApiResult> extends Api<T> {

    public SearchCouponsRequest(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly one value is needed; none, or two or more, fails with code 0 and the same
        // message.
        if (params == null || params.length != 1) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }

        int nextRequestId = nextRequestId();
        JAPIGroup apiGroup = ((VipCouponApi) UniversalApiManager.getInstance().getApiGroupSix())
                .getApiGroup(callback);
        // With no group this method returns without calling the callback itself, though a request
        // id has already been drawn.
        if (apiGroup == null) {
            return;
        }

        Vector<String> params0 = new Vector<String>(1);
        params0.add(params[0]);

        JAPIResult japiResult = new JAPIResult();
        apiGroup.callSync("search_user_coupons", params0, japiResult);
        logResult("SearchCouponsApi", nextRequestId, japiResult);
        // Unlike the resource request, success and failure are settled by the plain handleResult.
        handleResult(japiResult, callback);
    }
}
