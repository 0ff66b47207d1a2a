/*
 * Asks the fourth API group for a call group and runs the parameterless "refresh_time" call on it
 * synchronously. It then logs the raw result under a new request id and passes it to
 * handleResultEmptyOk, which settles the callback.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

public final class RefreshTimeRequest<T extends ApiResult> extends Api<T> {

    public RefreshTimeRequest(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // The id is drawn before the group lookup, so an id is used up even when no call follows.
        int nextRequestId = nextRequestId();
        JAPIGroup apiGroup = ((ApiRegistry) UniversalApiManager.getInstance().getApiGroupFour()).getApiGroup(callback);
        // With no group this method returns without calling the callback itself.
        if (apiGroup == null) {
            return;
        }

        JAPIResult japiResult = new JAPIResult();
        apiGroup.callSync("refresh_time", japiResult);
        logResult("RefreshTimeApi", nextRequestId, japiResult);
        handleResultEmptyOk(japiResult, callback);
    }
}
