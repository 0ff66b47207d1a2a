/*
 * Static helpers for the wx login flows, with nothing stored between calls. checkWxXcxAvailable
 * asks the server whether this device's passport id has a bound open id and a subscribe flag of 1.
 * buildLoginQrUrl and buildXcxQrUrl return QR target URLs built from the album id, tvs1, the
 * build's version, uuid and p2, the device id and the device model. requestWxGzhQr posts a bind
 * request with the same values. parseShortUrl pulls longUrl out of a JSON reply. The two network
 * methods report only through their callbacks; the other three return strings synchronously.
 */
package com.norlelor.video.lib.share.login.repository;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.login.callback.WxFollowCallback;
import com.norlelor.video.lib.share.project.Project;

import java.util.Map;

public class LoginRepository {
    private static final String TAG = "LoginRepository";

    /**
     * check wx xcx is available or not. wx follow and device subscribe.
     *
     * @param qrUrl qr url
     * @param followCallback result callback
     */
    public static void checkWxXcxAvailable(String qrUrl, WxFollowCallback followCallback) {
        // The passport id is sent in the body and is also the key looked up in both returned maps,
        // so the two uses must stay the same value.
        final String deviceId = TVApiConfig.get().getPassportId();
        String postUrl = "http://wechat.tvportal.example/apis/wechat/batchGetOpenidByDeviceIds";
        String bodyString = "wechatId=YOUR_WECHAT_ORIGINAL_ID&deviceIds=" + deviceId;
        // The method returns before the request completes; the result reaches the caller only
        // through followCallback.
        HttpFactory.post(postUrl).requestName("checkWxXcxAvailable").bodyString(bodyString).async(true).execute(new HttpCallBack<String>() {
            @Override
            public void onResponse(String responseData) {
                LogUtils.i(TAG, "checkWxXcxAvailable, onResponse : ", responseData);
                try {
                    JSONObject parseObject = JSON.parseObject(responseData);
                    if (null == parseObject) {
                        LogUtils.e(TAG, "checkWxXcxAvailable, responseData is null, onFailure");
                        // This calls the anonymous callback's own onFailure, so a null parse
                        // result ends in followCallback.onNotFollowed, the same as a network
                        // error.
                        onFailure(new ApiException(200, 0, "", "responseData is null", null, ""));
                        return;
                    }

                    String codeStr = parseObject.getString("code");
                    // Any code other than A00000, including a missing one, is treated as a
                    // failure.
                    if (!"A00000".equals(codeStr)) {
                        LogUtils.e(TAG, "checkWxXcxAvailable, code is ", codeStr, ", onFailure");
                        onFailure(new ApiException(200, 0, "", "return code is not A00000", null, codeStr));
                        return;
                    }

                    JSONObject data = parseObject.getJSONObject("data");
                    JSONObject deviceIdOpenId = data.getJSONObject("deviceId_openId");
                    JSONObject deviceIdSubscribe = data.getJSONObject("deviceId_subscribe");
                    // If either map is missing, no device has a binding, so this is reported as
                    // not followed rather than sent through onFailure.
                    if (null == deviceIdOpenId || null == deviceIdSubscribe) {
                        LogUtils.e(TAG, "deviceId_openId or deviceId_subscribe is null");
                        followCallback.onNotFollowed();
                        return;
                    }

                    Map<String,String> deviceIdOpenIdMap = JSON.toJavaObject(deviceIdOpenId, Map.class);
                    Map<String, Integer> deviceIdSubscribeMap = JSON.toJavaObject(deviceIdSubscribe, Map.class);
                    if (null == deviceIdOpenIdMap || null == deviceIdSubscribeMap) {
                        LogUtils.e(TAG, "openIdMap or subscribeMap is null");
                        followCallback.onNotFollowed();
                        return;
                    }

                    String openId = deviceIdOpenIdMap.get(deviceId);
                    Integer subscribe = deviceIdSubscribeMap.get(deviceId);

                    // All three conditions are needed: a non-empty open id, a subscribe value that
                    // is present, and that value equal to 1, with the null check coming before the
                    // unboxing. For example, maps {dev1:o1} and {dev1:1} give onFollowed, while
                    // {dev1:0} or a missing dev1 give onNotFollowed.
                    if (!TextUtils.isEmpty(openId) && null != subscribe && subscribe == 1) {
                        LogUtils.i(TAG, "Alread follow wechat account with device subscribed");
                        followCallback.onFollowed();
                    } else {
                        LogUtils.i(TAG, "User do not follow wechat account or device not subscribe");
                        followCallback.onNotFollowed();
                    }
                } catch (JSONException ex) {
                    LogUtils.e(TAG, "checkWxXcxAvailable, data parse exception, onFailure");
                    ex.printStackTrace();
                    onFailure(new ApiException(200, 0, "", "data parse exception", ex, ""));
                }
            }


            @Override
            public void onFailure(ApiException apiException) {
                LogUtils.e(TAG, "checkWxXcxAvailable failed, ", apiException.getError(), ", ", apiException.getThrowable());
                // Every failure reaches the caller as not followed; the error details go only to
                // the log.
                followCallback.onNotFollowed();
            }
        });

    }

    /**
     * build login qr url
     *
     * @param albumId album id
     * @param tvs1 tv s1
     * @return login qr url
     */
    public static String buildLoginQrUrl(String albumId, String tvs1) {
        // tvs1 is URL-encoded twice, so it stays percent-encoded after the page URL is decoded
        // once. albumId and the build values are appended unencoded. Spaces in the model name
        // become hyphens, so Box Model 4 becomes Box-Model-4.
        return "http://cms.tvportal.example/common/tv/user/login.html?token=" + albumId + "&s1=loginQR"
                + "&tvs1=" + UrlUtils.urlEncode(UrlUtils.urlEncode(tvs1)) + "&v=" + Project.getInstance().getBuild().getVersionString()
                + "&device_id=" + DeviceUtils.getDeviceId() + "&uuid=" + Project.getInstance().getBuild().getVrsUUID()
                + "&p2=" + Project.getInstance().getBuild().getPingbackP2() + "&hwver=" + Build.MODEL.replace(" ", "-");
    }

    /**
     * build xcx qr url
     *
     * @param albumId albumId
     * @param tvs1 tv s1
     * @param redirectUrl redirectUrl
     * @return qr url
     */
    public static String buildXcxQrUrl(String albumId, String tvs1, String redirectUrl) {

        String deviceId = DeviceUtils.getDeviceId();
        String uuid = Project.getInstance().getBuild().getVrsUUID();
        String versionString = Project.getInstance().getBuild().getVersionString();
        String p2 = Project.getInstance().getBuild().getPingbackP2();
        String hwver = Build.MODEL.replace(" ", "-");

        StringBuilder sb = new StringBuilder();
        // The extend parameters are joined raw here, tvs1 included; they are encoded below as one
        // string.
        sb.append("token=").append(albumId);
        sb.append("&loginfrom=").append("wechat");
        sb.append("&tvs1=").append(tvs1);
        sb.append("&s1=").append("login_wx");
        sb.append("&v=").append(versionString);
        sb.append("&device_id=").append(deviceId);
        sb.append("&uuid=").append(uuid);
        sb.append("&p2=").append(p2);
        sb.append("&hwver=").append(hwver);
        sb.append("&isWechatSendVip=").append("0");
        sb.append("&type=").append("common");
        LogUtils.i(TAG, "loadXcxQRBitmap extend params = ", sb.toString());

        // The extend string is encoded, placed after the page path, and the result is encoded
        // again. The extend values therefore end up encoded twice and the path once. redirectUrl
        // is appended as given, with no encoding.
        String xcxQrUrl = "http://cms.tvportal.example/mw?path=" + UrlUtils.urlEncode("/pages/login/index?" + UrlUtils.urlEncode(sb.toString())) + "&redirectUrl=" + redirectUrl;
        return xcxQrUrl;
    }

    /**
     * parse url
     *
     * @param responseData response data
     * @return long url
     */
    public static String parseShortUrl(String responseData) {
        // Returns the empty string when the reply is empty, parses to null, or has no data object.
        // A data object without longUrl makes getString return null.
        String longUrl = "";
        if (!StringUtils.isEmpty(responseData)) {
            JSONObject responseObj;
            // Malformed JSON makes fastjson throw JSONException, which this method does not catch.
            responseObj = JSON.parseObject(responseData);
            if (null != responseObj) {
                JSONObject data = responseObj.getJSONObject("data");
                if (null != data) {
                    longUrl = data.getString("longUrl");
                }
            }
        }

        return longUrl;
    }

    /**
     * request wx qr
     *
     * @param albumName albumName
     * @param albumId albumId
     * @param tvs1 tvs1
     * @param callback response callback
     */
    public static void requestWxGzhQr(String albumName, String albumId, String tvs1, HttpCallBack callback) {

        // Underscores become hyphens only in sceneValue; extendData still carries the raw device
        // id. For example, ab_cd appears as ab-cd in sceneValue and as ab_cd in extendData.
        String deviceId = DeviceUtils.getDeviceId().replace("_", "-");
        String extendData = "token=" + albumId
                + "&loginfrom=" + "wechat"
                + "&tvs1=" + tvs1
                + "&s1=" + "login_wx"
                + "&v=" + Project.getInstance().getBuild().getVersionString()
                + "&device_id=" + DeviceUtils.getDeviceId()
                + "&uuid=" + Project.getInstance().getBuild().getVrsUUID()
                + "&p2=" + Project.getInstance().getBuild().getPingbackP2()
                + "&hwver=" + Build.MODEL.replace(" ", "-")
                + "&isWechatSendVip=" + "0";
        String sceneValue = "qygtvDeviceSub_deviceId=" + deviceId + "&type=" + "4" + "&qipuId=" + "" + "&displayName=" + "";
        String postUrl = "http://wechat.tvportal.example/apis/qrcode/bind";
        // sceneValue and extendData are each encoded once as form values, and the body asks the
        // server not to shorten the URL.
        String params = "originalId=YOUR_WECHAT_ORIGINAL_ID&makeShortUrl=false&sceneValue="
                + UrlUtils.urlEncode(sceneValue)
                + "&extendData=" + UrlUtils.urlEncode(extendData);

        LogUtils.d(TAG, "requestWxGzh requestBody = ", params);
        // The callback is delivered on the main thread.
        HttpFactory.post(postUrl).requestName("requestWxGzhQr").bodyString(params).callbackThread(CallbackThread.MAIN).async(true).execute(callback);

    }
}
