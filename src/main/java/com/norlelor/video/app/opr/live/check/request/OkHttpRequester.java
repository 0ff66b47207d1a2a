/*
 * Builds and sends the auth check as an OkHttp request to ApiConfig.getCheckAuthUrl(): device,
 * request-id, real-IP and cookie headers, plus a signed open_token parameter. The reply callback
 * forwards an ApiException to observer.onError and a parsed body of type T to observer.onComplete.
 * isSync chooses between executeRequest and performRequest on the shared OkHttpClientWrapper.
 */
package com.norlelor.video.app.opr.live.check.request;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequest;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequestBuilder;
import com.norlelor.video.lib.framework.core.network.okhttp.OkhttpMultipartRequestBuilder;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.callback.JsonCallback;
import com.norlelor.video.lib.share.project.Project;

import java.util.HashMap;
import java.util.Map;

public class OkHttpRequester extends BaseRequester {

    @Override
    public <T> void request(String appKey, String token, String rprs, Class<T> clazz, Observer<T, ApiException> observer, boolean isSync) {
        Map<String, String> headerParamsMap = new HashMap<>();
        headerParamsMap.put("X-Device-Id", TVApiConfig.get().getPassportId());
        // The appKey argument is sent as the request id header.
        headerParamsMap.put("X-Request-Id", appKey);
        headerParamsMap.put("X-Real-Ip", ApiConfig.getRealIp());
        headerParamsMap.put("Cookie", "P00001=" + rprs);

        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("open_token", token);

        // The sign is computed over paramsMap while it holds only open_token, so any parameter
        // added after this line would not be covered by the signature.
        String secretKey = Project.getInstance().getBuild().getOprSecretKey();
        paramsMap.put("sign", ITVApiDataProvider.getInstance().sign(paramsMap, secretKey));

        String url = ApiConfig.getCheckAuthUrl();

        // The casts bring each setter's result back to OkHttpRequestBuilder so the chain can
        // continue; the request is only sent by the calls after build().
        OkHttpRequest request = ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) OkhttpMultipartRequestBuilder.of(clazz)
                .setRequestUrl(url))
                .setRequestMethod(1))
                .setHeaders(headerParamsMap))
                .setParams(paramsMap))
                .setRequestCallback(new JsonCallback<T>() {
                    @Override
                    public void onException(ApiException ex) {
                        observer.onError(ex);
                    }

                    @Override
                    public void onSuccess(T jsonObject) {
                        observer.onComplete(jsonObject);
                    }

                }))
                .build();

        if (isSync) {
            OkHttpClientWrapper
                    .getInstance()
                    .executeRequest(request);
        } else {
            OkHttpClientWrapper
                    .getInstance()
                    .performRequest(request);
        }
    }
}
