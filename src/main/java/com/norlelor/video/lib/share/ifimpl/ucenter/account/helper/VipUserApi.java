/*
 * Queries the VIP membership service for a user's status in one non-async HTTP call and reports
 * either a parsed VipUserResult or an ApiException through VipUserCallback. The endpoint depends
 * on the platform: on the TW platform the configured domain is substituted into the URL, otherwise
 * a fixed URL is used.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.share.data.vipuser.VipUserResult;

import java.util.UUID;

public class VipUserApi {

    public interface VipUserCallback {
        void onError(ApiException apiException);

        void onSuccess(VipUserResult vipUserResult);
    }

    public static void requestVipUser(String authCookie, String platform, final VipUserCallback callback) {
        String platfromStr;
        // Each call gets a fresh message id: the prefix tvco_ followed by the UUID's 32 hex digits
        // with the hyphens removed.
        String msgId = "tvco_" + UUID.randomUUID().toString().replaceAll("-", "");
        // An empty or null platform falls back to the one in the global API config.
        if (TextUtils.isEmpty(platform)) {
            platfromStr = TVApiConfig.get().getPlatform();
        } else {
            platfromStr = platform;
        }
        HttpFactory.get(getVipUserUrl()).requestName("vip_user").param("P00001", authCookie).param("platform", platfromStr).param("appVersion", TVApiConfig.get().getApkVersion()).param("deviceId", TVApiConfig.get().getPassportId()).param("bizSource", "TVCO").param("messageId", msgId).param("version", "2.0").param("vipTypes", "vt011").async(false).execute(new HttpCallBack<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    VipUserResult result = JSON.parseObject(response, VipUserResult.class);
                    // A null parse or any code other than A00000 goes through onFailure with HTTP
                    // code 200, so both failure kinds reach the caller's onError.
                    if (result == null || !"A00000".equals(result.code)) {
                        onFailure(new ApiException(200, 0, "", "data error or result code not ok", new Exception(""), ""));
                        return;
                    }
                    result.response = response;
                    VipUserCallback vipUserCallback = callback;
                    if (vipUserCallback != null) {
                        vipUserCallback.onSuccess(result);
                    }
                } catch (JSONException e) {
                    onFailure(new ApiException(200, 0, "", "json exception", e, ""));
                }
            }

            @Override
            public void onFailure(ApiException e) {
                VipUserCallback vipUserCallback = callback;
                if (vipUserCallback != null) {
                    vipUserCallback.onError(e);
                }
            }
        });
    }

    private static String resolveUrl(String twUrl) {
        // Only on the TW platform is the argument used, with tvhub.example replaced by the
        // configured domain; on other platforms the argument is ignored.
        if (PlatformManager.isTWPlatform()) {
            return twUrl.replace("tvhub.example", TVApiConfig.get().getDomain());
        }
        return "https://openapi.vip.tvco.example/external/vip_users";
    }

    public static String getVipUserUrl() {
        return resolveUrl("https://vinfo.vip.itvhub.example/external/vip_users");
    }
}
