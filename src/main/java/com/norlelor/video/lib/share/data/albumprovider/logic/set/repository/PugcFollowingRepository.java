/*
 * Fetches one page of the users the logged-in account follows, using an asynchronous authorized
 * GET that carries the app version, user id, passport id, a follow time and a page size.
 * FollowingCallback passes a result whose code is A00000 to the caller. Transport failures and any
 * other code go through static helpers that log them and report an ApiException, the same pattern
 * as the reminder repository.
 */
package com.norlelor.video.lib.share.data.albumprovider.logic.set.repository;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.FollowingListResult;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.UserUtil;

public class PugcFollowingRepository {
    /**
     * Built once when the class loads, so a later change to the base URL is not seen here.
     */
    private static final String baseUrl = ServerUrlHelper.getBaseUrl();
    private static final String followingUrl = baseUrl + "api/hao/following";
    private static final String TAG = "PUGCRepository";
    private static final String REQUEST_NAME_FOLLOWING = "PUGCFollowing";

    /**
     * The Authorization value is read on every call, and the request is marked async before the
     * parameters are added.
     */
    private BaseRequest authorizedRequest(BaseRequest request) {
        return request.header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .async(true);
    }

    /**
     * beforeTime is sent as follow_time and pageSize as pg_size, both as decimal strings; a page
     * size of 20 is sent as "20".
     */
    public void fetchFollowing(int beforeTime, int pageSize, IApiCallback<FollowingListResult> callback) {
        authorizedRequest(HttpFactory.get(followingUrl))
                .param("agentversion", Project.getInstance().getBuild().getVersionString())
                .param("c_uid", UserUtil.getLoginUserId())
                .param("m_device_id", TVApiConfig.get().getPassportId())
                .param("follow_time", String.valueOf(beforeTime))
                .param("pg_size", String.valueOf(pageSize))
                .requestName(REQUEST_NAME_FOLLOWING)
                .execute(new FollowingCallback(REQUEST_NAME_FOLLOWING, callback));
    }

    private static class FollowingCallback extends HttpCallBack<FollowingListResult> {

        private String requestName;
        private IApiCallback<FollowingListResult> callback;

        FollowingCallback(String requestName, IApiCallback<FollowingListResult> callback) {
            this.requestName = requestName;
            this.callback = callback;
        }

        @Override
        public void onFailure(ApiException e) {
            // The base class's handling runs before the caller is told of the failure.
            super.onFailure(e);
            PugcFollowingRepository.handleFailure(e, requestName, callback);
        }

        @Override
        public void onResponse(FollowingListResult response) {
            // A null body or any code other than A00000 ends in onException through
            // handleErrorResult.
            if (response != null && response.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            } else {
                handleErrorResult(response, requestName, callback);
            }
        }
    }

    /**
     * Handles transport-level failures: the caller's exception carries the request name, the
     * error, the HTTP code as a string and the URL.
     */
    private static void handleFailure(ApiException e, String requestName, IApiCallback callback) {
        LogUtils.e(TAG, "request " + requestName + " failure, " + e, e.getThrowable());
        if (callback != null) {
            callback.onException(new com.norlelor.video.api.ApiException(requestName + " exception!",
                    e.getError(), String.valueOf(e.getHttpCode()), e.getUrl()));
        }
    }

    private static void handleErrorResult(FollowingListResult result, String requestName,
            IApiCallback callback) {
        // The empty defaults keep code and msg non-null when the response itself is null; a
        // response with null fields passes those nulls on.
        String code = "";
        String msg = "";
        if (result != null) {
            code = result.code;
            msg = result.msg;
            LogUtils.e(TAG, "request " + requestName + " success, result error, code: " + code
                    + ", msg: " + msg);
        } else {
            LogUtils.e(TAG, "request " + requestName + " success, result is null");
        }
        if (callback != null) {
            callback.onException(new com.norlelor.video.api.ApiException(msg, code));
        }
    }
}
