/*
 * Requests the mini cashier config from the API domain and reports a result code to one callback.
 * requestCashierConfig stores the callback and a fresh request id, builds signed multipart
 * parameters and headers, and posts the request. Both response handlers compare their captured id
 * with the stored one before acting. notifyResult clears the callback after delivering, so each
 * request reports at most once, and clearCallback lets a caller stop delivery of a pending result.
 */
package com.norlelor.video.app.player.interactmarketing;

import android.text.TextUtils;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequest;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequestBuilder;
import com.norlelor.video.lib.framework.core.network.okhttp.OkhttpMultipartRequestBuilder;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.data.callback.JsonCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class MiniCashierFetcher {

    /**
     * Includes the instance hash, so log lines from different fetchers can be told apart.
     */
    private final String logTag = "FetchInteractiveMarketingDvbTask@" + Integer.toHexString(hashCode());

    /**
     * Chosen once when the instance is created, not per request.
     */
    private String resconKey = GroupAccountUtils.isHncDvbLive() ? "simplepay3" : "simplepay1";

    private ValueCallback<Integer> resultCallback;

    /**
     * Written before the request is sent and compared in both response paths.
     */
    private String pendingRequestId;

    public MiniCashierFetcher() {
    }

    /**
     * Delivers at most once per stored callback: the field is cleared after the first call, so
     * later results find null and are dropped.
     */
    private void notifyResult(Integer result) {
        if (resultCallback != null) {
            resultCallback.accept(result);
            resultCallback = null;
        }
    }

    /**
     * Results that arrive after this call are dropped, because notifyResult finds no callback.
     */
    public void clearCallback() {
        resultCallback = null;
    }

    /**
     * Result codes: 0 request failed, 1 config data present, 2 error response or unparsable data.
     */
    public void requestCashierConfig(final ValueCallback<Integer> resultCallback) {
        // Replaces any earlier callback; a response from a previous request is then ignored.
        this.resultCallback = resultCallback;
        LogUtils.d(logTag, "authCookie empty: ", TextUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie()));
        // The id is sent as X-Request-Id and captured by the response handlers, which compare it
        // with pendingRequestId.
        final String requestId = UUID.randomUUID().toString();
        pendingRequestId = requestId;
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Device-Id", TVApiConfig.get().getPassportId());
        headers.put("X-Request-Id", requestId);
        headers.put("Cookie", "P00001=" + GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        Map<String, String> params = new HashMap<>();
        params.put("open_token", GetInterfaceTools.getIGalaAccountManager().getOpenToken());
        params.put("session_id", "session_" + DeviceUtils.getServerTimeMillis());
        params.put("rescon_key", resconKey);
        String oprSecretKey = Project.getInstance().getBuild().getOprSecretKey();
        // The signature covers only open_token, session_id and rescon_key; sign is put into params
        // after signing, so it is not part of its own input.
        String signString = ITVApiDataProvider.getInstance().sign(params, oprSecretKey);
        params.put("sign", signString);
        String url = ApiConfig.getDomain() + "/public/api/config/mini_cashier";
        OkHttpRequest request = OkhttpMultipartRequestBuilder.of(String.class)
                .setRequestUrl(url)
                .setRequestMethod(1)
                .setHeaders(headers)
                .setParams(params)
                .setRequestId(requestId)
                .setRequestCallback(new JsonCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        LogUtils.d(logTag, "onSuccess data:", s);
                        // A response for a superseded request returns here without touching the
                        // callback.
                        if (!TextUtils.equals(requestId, pendingRequestId)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getJSONObject throws when status is missing, and the catch below
                            // turns that into result 2.
                            String code = jsonObject.getJSONObject("status").optString("code");
                            if (!TextUtils.equals("C00000", code)) {
                                LogUtils.d(logTag, "result is error,code:", code);
                                notifyResult(2);
                                return;
                            }
                            // A missing data object also throws, so a success code without data
                            // ends as result 2.
                            JSONObject dataJSONObj = jsonObject.getJSONObject("data");
                            notifyResult(dataJSONObj != null ? 1 : 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyResult(2);
                        }
                    }

                    @Override
                    public void onException(ApiException e) {
                        LogUtils.d(logTag, "onException exception:", e);
                        if (!TextUtils.equals(requestId, pendingRequestId)) {
                            return;
                        }
                        // A network or API failure maps to result 0.
                        notifyResult(0);
                    }
                }).build();
        OkHttpClientWrapper.getInstance().performRequest(request);
    }
}
