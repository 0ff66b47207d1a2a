/*
 * Posts a merge-subscription request to the server and only logs the outcome. The endpoint is
 * built from ServerUrlHelper's base URL when ApiUrls is first accessed. mergeSubscribe appends
 * deviceId, uid and optType as query parameters, and nothing is returned to the caller.
 */
package com.norlelor.video.lib.share.data;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

public class DataProviderUtils {

    private interface ApiUrls {
        public static final String mergeSubscribeUrl = ServerUrlHelper.getBaseUrl() + "api/user/mergeSubscribe";
    }

    public static void mergeSubscribe(String uid, String deviceId, int optType) {
        String mergeUrl = ApiUrls.mergeSubscribeUrl + "?deviceId=" + deviceId + "&uid=" + uid + "&optType=" + optType;
        // 201 is passed as the success status for this request. A failure that arrives with a null
        // exception logs an empty message.
        HttpFactory.post(mergeUrl)
                .requestName("api_user_mergeSubscribe")
                .successCode(201)
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("DataProviderUtils", "mergeSubscribe successful msg :", response);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        super.onFailure(exception);
                        LogUtils.d("DataProviderUtils", "mergeSubscribe Error msg :", (exception != null ? exception.toString() : ""));
                    }
        });
    }
}
