package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Arrays;
import java.util.Vector;

/**
 * Asks the upgrade host for a newer app (api/upgrade). Params: opVer, chip, platformModel,
 * productModel, mem, sdkVer, apkVer.
 */
public final class HostUpgradeRequest<T extends ApiResult> extends Api<T> {
    public HostUpgradeRequest(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        if (params == null || params.length != 7) {
            callback.onException(new ApiException(0, new Exception("params list size should be 7")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = UniversalApiManager.getInstance().getApiGroupSeventeen().createGroup(callback);
        if (group == null) {
            return;
        }
        JAPIResult result = new JAPIResult();
        group.callSync("host_update_ota2", new Vector<String>(Arrays.asList(params)), result);
        logResult("HostUpgradeApi", id, result);
        handleResultEmptyOk(result, callback);
    }
}
