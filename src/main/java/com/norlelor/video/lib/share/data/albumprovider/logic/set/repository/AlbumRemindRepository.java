/*
 * Sends the reminder list, delete-one and clear-all requests to the server. Each request is
 * asynchronous and carries the authorization header, the logged-in user id and the passport id as
 * device id. Responses come back through one of two HttpCallBack subclasses. These pass a
 * successful result to the caller's IApiCallback and send a failed or rejected one through shared
 * static helpers that log it and report an ApiException. A null IApiCallback is allowed; the
 * outcome is then only logged.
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
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.RemindListResult;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.RemindResult;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.utils.UserUtil;

import java.util.Locale;

public class AlbumRemindRepository {
    /**
     * These URLs are built once, when the class loads, from the base URL ServerUrlHelper returns
     * at that moment; a later change to the base URL is not picked up.
     */
    private static final String baseUrl = ServerUrlHelper.getBaseUrl();
    private static final String remindListUrl = baseUrl + "api/user/subscribeListV2";
    /**
     * The %s is replaced by the qipu id of the entry to delete.
     */
    private static final String deleteUrlFormat = baseUrl + "api/user/subscribe/%s";
    private static final String remindUrl = baseUrl + "api/user/subscribe";
    private static final String TAG = "AlbumRemindRepository";
    private static final String REQUEST_NAME_REMIND_LIST = "AlbumRemindList";
    private static final String REQUEST_NAME_REMIND_DELETE = "AlbumRemindDelete";
    private static final String REQUEST_NAME_REMIND_CLEAR = "AlbumRemindClear";

    /**
     * The Authorization value is read on every call, so each request uses the current
     * authorization, and the request is marked async before the caller adds its parameters.
     */
    private BaseRequest authorizedRequest(BaseRequest request) {
        return request.header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .async(true);
    }

    /**
     * Fetches the logged-in user's reminder list; the parsed RemindListResult reaches
     * callback.onSuccess only when isSuccess holds.
     */
    public void remindList(int from, int offset, IApiCallback<RemindListResult> callback) {
        authorizedRequest(HttpFactory.get(remindListUrl))
                .param("uid", UserUtil.getLoginUserId())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .requestName(REQUEST_NAME_REMIND_LIST)
                .execute(new RemindListCallback(REQUEST_NAME_REMIND_LIST, callback));
    }

    public void delete(final String qipuId, IApiCallback callback) {
        // The id is inserted as given: id 123 gives .../api/user/subscribe/123.
        String url = String.format(Locale.getDefault(), deleteUrlFormat, qipuId);
        authorizedRequest(HttpFactory.delete(url))
                .param("uid", UserUtil.getLoginUserId())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .requestName(REQUEST_NAME_REMIND_DELETE)
                .execute(new RemindResultCallback(REQUEST_NAME_REMIND_DELETE, callback));
    }

    public void clear(IApiCallback callback) {
        // Sends DELETE to the subscribe endpoint itself, with no id, so the request names no
        // single entry.
        authorizedRequest(HttpFactory.delete(remindUrl))
                .param("uid", UserUtil.getLoginUserId())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .requestName(REQUEST_NAME_REMIND_CLEAR)
                .execute(new RemindResultCallback(REQUEST_NAME_REMIND_CLEAR, callback));
    }

    /**
     * Handles delete and clear responses, which carry only a code and a message.
     */
    private static class RemindResultCallback extends HttpCallBack<RemindResult> {

        private String requestName;
        private IApiCallback<RemindResult> callback;

        RemindResultCallback(String requestName, IApiCallback<RemindResult> callback) {
            this.requestName = requestName;
            this.callback = callback;
        }

        @Override
        public void onFailure(ApiException e) {
            // The base class's handling runs before the caller is told of the failure.
            super.onFailure(e);
            AlbumRemindRepository.handleFailure(e, requestName, callback);
        }

        @Override
        public void onResponse(RemindResult response) {
            // A null body and a code outside the success set both go to handleErrorResult, so the
            // caller gets onException either way.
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
     * Follows the same flow as RemindResultCallback but parses a RemindListResult, so the total
     * and the entries reach the caller.
     */
    private static class RemindListCallback extends HttpCallBack<RemindListResult> {

        private String requestName;
        private IApiCallback<RemindListResult> callback;

        RemindListCallback(String requestName, IApiCallback<RemindListResult> callback) {
            this.requestName = requestName;
            this.callback = callback;
        }

        @Override
        public void onFailure(ApiException e) {
            super.onFailure(e);
            AlbumRemindRepository.handleFailure(e, requestName, callback);
        }

        @Override
        public void onResponse(RemindListResult response) {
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

    private static void handleErrorResult(RemindResult result, String requestName,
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
