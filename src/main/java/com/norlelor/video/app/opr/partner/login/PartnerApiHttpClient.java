/*
 * Sends the partner-login requests over OkHttpClientWrapper and inherits token login from
 * TvApiPartnerApi. Most methods take the same path. They build headers with the passport id,
 * request id and real IP, then fill a parameter map. They sign that map with the build's operator
 * secret key and append the result as sign. Finally they send a multipart request whose
 * JsonCallback forwards success to observer.onComplete and failure to observer.onError.
 * observer.onSubscribe(null) is called before sending. isSync picks executeRequest when true and
 * performRequest when false. The verification image is the exception: it is handed to JM.postAsync
 * and loaded by VcodeImageLoader.
 */
package com.norlelor.video.app.opr.partner.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequest;
import com.norlelor.video.lib.framework.core.network.okhttp.OkhttpMultipartRequestBuilder;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.callback.JsonCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.DeviceIdEncoder;

import java.util.HashMap;
import java.util.Map;

public class PartnerApiHttpClient extends TvApiPartnerApi {
    @Override
    public <T> void requestSmsCode(String requestId, String mobile, String vcode, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync) {
        // Here the observer is subscribed before the request is built, while the other requests
        // subscribe only after build().
        observer.onSubscribe(null);

        Context mContext = AppRuntimeEnv.get().getApplicationContext();

        // Device fingerprint; when it is empty, no dfp parameter is sent below.
        String dfp = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(mContext, null);

        Map<String, String> headers = new HashMap<String, String>();
        // X-Device-Id and the device_id parameter both carry the passport id from TVApiConfig.
        headers.put("X-Device-Id", TVApiConfig.get().getPassportId());
        headers.put("X-Request-Id", requestId);
        headers.put("X-Real-Ip", ApiConfig.getRealIp());

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // vcode is the image code, and only when it is present are vcode and a second copy of the
        // passport id (QC005) added. Example: a mobile number, an empty vcode and a non-empty
        // fingerprint give mobile, device_id and dfp, then sign.
        if (!TextUtils.isEmpty(vcode)) {
            params.put("vcode", vcode);
            params.put("QC005", TVApiConfig.get().getPassportId());
        }

        params.put("device_id", TVApiConfig.get().getPassportId());
        if (!TextUtils.isEmpty(dfp)) {
            params.put("dfp", dfp);
        }
        // The signature is computed from the map as it stands, so sign must be put last; a
        // parameter put after this point would be sent unsigned.
        String key = Project.getInstance().getBuild().getOprSecretKey();
        String sign = ITVApiDataProvider.getInstance().sign(params, key);
        params.put("sign", sign);

        final String url = ApiConfig.getSmsCodeUrl();
        // of(modelClass) ties the parsed response type to T, which is what onSuccess receives.
        OkHttpRequest request = OkhttpMultipartRequestBuilder.of(modelClass)
                .setRequestUrl(url)
                .setRequestMethod(1)
                .setHeaders(headers)
                .setParams(params)
                .setRequestId(requestId)
                .setRequestCallback(new JsonCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        // Success and failure go straight to the observer, with no checks on the
                        // result here.
                        observer.onComplete(result);
                    }

                    @Override
                    public void onException(ApiException e) {
                        observer.onError(e);
                    }
                })
                .build();
        // true runs the request through executeRequest and false through performRequest; the
        // callback is the same either way.
        if(isSync) {
            OkHttpClientWrapper.getInstance().executeRequest(request);
        } else {
            OkHttpClientWrapper.getInstance().performRequest(request);
        }
    }

    /**
     * The result type is whatever the caller passes, and PartnerLoginManager asks for String.
     */
    @Override
    public <T> void requestUserInfo(String requestId, String thirdPartyOpenId, String thirdCookie, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Device-Id", TVApiConfig.get().getPassportId());
        headers.put("X-Request-Id", requestId);
        headers.put("X-Real-Ip", ApiConfig.getRealIp());
        // The third-party cookie is sent as the P00001 cookie, outside the signed parameters.
        headers.put("Cookie", "P00001=" + thirdCookie);

        Map<String, String> params = new HashMap<String, String>();
        // Only open_token is signed here, so the signature covers a single parameter.
        params.put("open_token", thirdPartyOpenId);

        String key = Project.getInstance().getBuild().getOprSecretKey();
        String sign = ITVApiDataProvider.getInstance().sign(params, key);
        params.put("sign", sign);

        final String url = ApiConfig.getUserInfoUrl();
        OkHttpRequest request = OkhttpMultipartRequestBuilder.of(modelClass)
                .setRequestUrl(url)
                .setRequestMethod(1)
                .setHeaders(headers)
                .setParams(params)
                .setRequestId(requestId)
                .setRequestCallback(new JsonCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        observer.onComplete(result);
                    }

                    @Override
                    public void onException(ApiException e) {
                        observer.onError(e);
                    }
                })
                .build();
        observer.onSubscribe(null);
        if(isSync) {
            OkHttpClientWrapper.getInstance().executeRequest(request);
        } else {
            OkHttpClientWrapper.getInstance().performRequest(request);
        }
    }

    @Override
    public <T> void requestAccessToken(String requestId, int authenticated, String phoneNumber, String phoneSmsCode, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Device-Id", TVApiConfig.get().getPassportId());
        headers.put("X-Request-Id", requestId);
        headers.put("X-Real-Ip", ApiConfig.getRealIp());

        Map<String, String> params = new HashMap<String, String>();
        // authenticated is sent as its decimal string, so 1 becomes "1"; requestMobileAccessToken
        // always passes 1.
        params.put("typeID", String.valueOf(authenticated));
        params.put("mobile", phoneNumber);
        // The SMS code is sent as the token parameter.
        params.put("token", phoneSmsCode);
        // Serial number and MAC address are encoded with DeviceIdEncoder before signing, so the
        // signature covers the encoded forms.
        params.put("sn", DeviceIdEncoder.encode(DeviceUtils.getSerialNo()));
        params.put("mac", DeviceIdEncoder.encode(DeviceUtils.getMacAddr()));
        String key = Project.getInstance().getBuild().getOprSecretKey();
        String sign = ITVApiDataProvider.getInstance().sign(params, key);
        params.put("sign", sign);

        final String url = ApiConfig.getAccessTokenUrl();
        OkHttpRequest request = OkhttpMultipartRequestBuilder.of(modelClass)
                .setRequestUrl(url)
                .setRequestMethod(1)
                .setHeaders(headers)
                .setParams(params)
                .setRequestId(requestId)
                .setRequestCallback(new JsonCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        observer.onComplete(result);
                    }

                    @Override
                    public void onException(ApiException e) {
                        observer.onError(e);
                    }
                })
                .build();
        observer.onSubscribe(null);
        if(isSync) {
            OkHttpClientWrapper.getInstance().executeRequest(request);
        } else {
            OkHttpClientWrapper.getInstance().performRequest(request);
        }
    }

    /**
     * Same header and parameter layout as requestUserInfo, with the access token as open_token and
     * the cookie as P00001; only the URL differs.
     */
    @Override
    public <T> void requestActivation(String requestId, String accessToken, String cookie, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Device-Id", TVApiConfig.get().getPassportId());
        headers.put("X-Request-Id", requestId);
        headers.put("X-Real-Ip", ApiConfig.getRealIp());
        headers.put("Cookie", "P00001=" + cookie);

        Map<String, String> params = new HashMap<String, String>();
        params.put("open_token", accessToken);

        String key = Project.getInstance().getBuild().getOprSecretKey();
        String sign = ITVApiDataProvider.getInstance().sign(params, key);
        params.put("sign", sign);

        final String url = ApiConfig.getActivationUrl();
        OkHttpRequest request = OkhttpMultipartRequestBuilder.of(modelClass)
                .setRequestUrl(url)
                .setRequestMethod(1)
                .setHeaders(headers)
                .setParams(params)
                .setRequestId(requestId)
                .setRequestCallback(new JsonCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        observer.onComplete(result);
                    }

                    @Override
                    public void onException(ApiException e) {
                        observer.onError(e);
                    }
                })
                .build();
        observer.onSubscribe(null);
        if(isSync) {
            OkHttpClientWrapper.getInstance().executeRequest(request);
        } else {
            OkHttpClientWrapper.getInstance().performRequest(request);
        }
    }

    @Override
    public void requestVcodeImage(String requestId, int width, int height, Observer<Bitmap, ApiException> wrapperObserver, boolean isSync) {
        // Subscribe first, then hand the load to JM.postAsync; the result reaches wrapperObserver
        // through VcodeImageCallback.
        wrapperObserver.onSubscribe(null);
        // height comes before width here to match VcodeImageLoader's constructor, which is the
        // reverse of this method's parameter order.
        JM.postAsync(new VcodeImageLoader(this, height, width, wrapperObserver));
    }

    @Override
    public <T> void requestDeviceType(String requestId, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Device-Id", TVApiConfig.get().getPassportId());
        headers.put("X-Request-Id", requestId);
        headers.put("X-Real-Ip", ApiConfig.getRealIp());

        Map<String, String> params = new HashMap<String, String>();
        // The device type lookup sends only the encoded serial number, plus its signature.
        params.put("sn", DeviceIdEncoder.encode(DeviceUtils.getSerialNo()));

        String key = Project.getInstance().getBuild().getOprSecretKey();
        String sign = ITVApiDataProvider.getInstance().sign(params, key);
        params.put("sign", sign);

        final String url = ApiConfig.getDeviceTypeUrl();
        OkHttpRequest request = OkhttpMultipartRequestBuilder.of(modelClass)
                .setRequestUrl(url)
                .setRequestMethod(1)
                .setHeaders(headers)
                .setParams(params)
                .setRequestId(requestId)
                .setRequestCallback(new JsonCallback<T>() {
                    @Override
                    public void onSuccess(T result) {
                        observer.onComplete(result);
                    }

                    @Override
                    public void onException(ApiException e) {
                        observer.onError(e);
                    }
                })
                .build();
        observer.onSubscribe(null);
        if(isSync) {
            OkHttpClientWrapper.getInstance().executeRequest(request);
        } else {
            OkHttpClientWrapper.getInstance().performRequest(request);
        }
    }

    /**
     * The mobile access token is the plain access-token request with authenticated fixed at 1,
     * sent as typeID=1.
     */
    @Override
    public <T> void requestMobileAccessToken(String requestId, String phoneNumber, String phoneSmsCode, Class<T> modelClass, Observer<T, ApiException> observer, boolean isSync) {
        requestAccessToken(requestId, 1, phoneNumber, phoneSmsCode, modelClass, observer, isSync);
    }
}
