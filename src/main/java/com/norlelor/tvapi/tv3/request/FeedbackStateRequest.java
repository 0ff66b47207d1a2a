/*
 * Sends the tv40_feedbackState call through the ITV API group. It takes the auth id, MAC address
 * and version from the TVApiProperty returned by TVApiBase and appends the caller's two arguments.
 * The result goes to the handleResult handling inherited from Api.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.property.TVApiProperty;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ItvApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class FeedbackStateRequest<T extends ApiResult> extends Api<T> {
    public FeedbackStateRequest(Class<T> classOfT) {
        super(classOfT);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly two arguments are required. Otherwise the callback receives an ApiException with
        // code 0 and nothing is sent.
        if (params == null || params.length != 2) {
            Exception eLogResult = new Exception("params list size should be 2");
            callback.onException(new ApiException(0, eLogResult));
            return;
        }

        int i = Api.nextRequestId();
        ItvApi apiGroup = (ItvApi) UniversalApiManager.getInstance().getItvApi();

        JAPIGroup jAPIGroup = apiGroup.getGroup(callback);
        // When no group is available, this method returns without notifying the callback itself.
        if (jAPIGroup == null) {
            return;
        }
        Vector<String> parameters = new Vector<>(5);
        TVApiProperty property = TVApiBase.getTVApiProperty();

        // The three property values come first, then params[0] and params[1], giving five entries.
        parameters.add(property.getAuthId());
        parameters.add(property.getMacAddress());
        parameters.add(property.getVersion());
        parameters.add(params[0]);
        parameters.add(params[1]);

        JAPIResult jAPIResult = new JAPIResult();
        jAPIGroup.callSync("tv40_feedbackState", parameters, jAPIResult);
        Api.logResult("FeedbackStateApi", i, jAPIResult);

        handleResult(jAPIResult, callback);
    }
}
