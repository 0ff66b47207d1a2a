/*
 * Fetches the user's coupon count over HTTP and hands it to a ResultCallback as a string, or null
 * on any failure. fetchCouponCount picks how the request is run from the calling thread, and
 * requestCouponCount builds the headers, signed parameters and a JSON callback that checks the
 * response code before reading the count.
 */
package com.norlelor.video.app.albumdetail.data.repository;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequest;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequestBuilder;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.data.callback.JsonCallback;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DetailRepositoryImpl extends DetailRepository {
    /**
     * mainThreadFlag only selects executeRequest when true and performRequest when false; it does
     * not change the request itself.
     */
    private void requestCouponCount(String cookie,
            final ResultCallback<String> callback, boolean mainThreadFlag) {
        Map<String, String> header = new HashMap<>();
        header.put("X-Device-Id", TVApiConfig.get().getPassportId());
        header.put("X-Request-Id", UUID.randomUUID().toString());
        header.put("X-Real-Ip", ApiConfig.getRealIp());
        // The cookie argument is sent as the P00001 cookie value.
        header.put("Cookie", "P00001=" + cookie);

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("open_token",
                GetInterfaceTools.getIGalaAccountManager().getOpenToken());
        String clientKey = Project.getInstance().getBuild().getOprSecretKey();
        // The signature is computed while the map holds only open_token, so sign itself is not
        // covered by it.
        mapParams.put("sign",
                ITVApiDataProvider.getInstance().sign(mapParams, clientKey));

        String url = ApiConfig.getDomain() + "/public/api/vod/coupon/count";
        OkHttpRequest request = OkHttpRequestBuilder.of(String.class).setRequestUrl(url)
                .setRequestMethod(1)
                .setHeaders(header).setParams(mapParams)
                .setRequestCallback(new JsonCallback<String>() {
                    @Override
                    public void onException(ApiException exception) {
                        LogUtils.d("DetailRepositoryImpl", "onException code = ",
                                exception.getCode(), " ;exceptionMessage = ",
                                exception.getException().getMessage());
                        // Every failure path, including those raised inside onSuccess, ends here,
                        // so the caller receives null rather than an exception.
                        callback.onResult(null);
                    }

                    @Override
                    public void onSuccess(String httpResult) {
                        LogUtils.d("DetailRepositoryImpl", "onComplete httpResult :", httpResult);
                        if (TextUtils.isEmpty(httpResult)) {
                            // An empty body is turned into an exception with code -256, like the
                            // other failures below.
                            onException(new ApiException(-256, new IOException("Http result is null.")));
                            return;
                        }
                        try {
                            JSONObject rootResult = JSON.parseObject(httpResult);
                            JSONObject result = null;
                            String code = "";
                            // Fastjson returns null for a missing key, so a body without code or
                            // result leaves code null or result null and fails the A00000 test
                            // below.
                            if (rootResult != null) {
                                code = rootResult.getString("code");
                                result = rootResult.getJSONObject("result");
                            }

                            if (!TextUtils.equals(code, "A00000")
                                    || result == null) {
                                onException(new ApiException(-256, code, new IOException("result is error.")));
                                return;
                            }

                            JSONObject data = result.getJSONObject("data");
                            // A missing data object or sendGiftSize field throws a
                            // NullPointerException here, which the catch below turns into a null
                            // result; for a body whose result.data.sendGiftSize is 3, the callback
                            // receives "3".
                            String couponCount = data.getInteger("sendGiftSize")
                                    .toString();
                            LogUtils.d("DetailRepositoryImpl", "couponCount = ", couponCount);
                            callback.onResult(couponCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onException(new ApiException(-256, e));
                        }
                    }

                }).build();
        if (mainThreadFlag) {
            OkHttpClientWrapper.getInstance().executeRequest(request);
        } else {
            OkHttpClientWrapper.getInstance().performRequest(request);
        }

    }

    @Override
    public void fetchCouponCount(String cookie, ResultCallback<String> callback) {
        // On the main thread false is passed, so performRequest is used; from any other thread
        // true is passed and executeRequest is used.
        if (isMainThread()) {
            requestCouponCount(cookie, callback, false);
        } else {
            requestCouponCount(cookie, callback, true);
        }
    }
}
