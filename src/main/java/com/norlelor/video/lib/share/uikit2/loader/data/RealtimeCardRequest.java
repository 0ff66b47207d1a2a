/*
 * Fetches realtime feedback recommendation cards with one blocking HTTP GET and hands back the raw
 * response text. getApiHost picks the host from the insert_card_env switch. requestRealtimeCard
 * adds device, account and click-history parameters before running the request synchronously. A
 * failed request returns null after a pingback tagged with the tab name is posted.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class RealtimeCardRequest {

    private String getApiHost() {
        // When the switch is on, a fixed IP address is used instead of the public host name.
        return SecretManager.getInstance().getPropOnOff("insert_card_env") ? "10.16.94.198" : "api.example";
    }

    public String requestRealtimeCard(final UikitLoaderSetting setting, boolean isClickDetainItem, String clickTvids,
             String conplayItems, String vvItem) {
        // A one-element array lets the anonymous callback store the response, since captured
        // locals must be effectively final; it stays null unless onResponse runs.
        final String[] result = new String[1];
        // Sent as an empty passportId when no user is logged in.
        String userid = "";
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            userid = GetInterfaceTools.getIGalaAccountManager().getUID();
        }

        // isVip is sent as "1" for VIP accounts and "-1" otherwise, and isClickDetainItem as "1"
        // or "0".
        BaseRequest request = HttpFactory.get("http://" + getApiHost() + "/api/realtime_card")
                .param("deviceId", DeviceUtils.getDeviceId())
                .param("passportId", userid)
                .param("platform", "TV_IQIYI")
                .param("isVip", GetInterfaceTools.getIGalaAccountManager().isVip() ? "1" : "-1")
                .param("retNum", "4")
                .param("area", "realtime_feedback")

                .param("isClickDetainItem", isClickDetainItem ? "1" : "0")
                .param("clickItems", clickTvids)
                .param("conplayItems", conplayItems)
                .param("vvItem", vvItem)

                .param("ip", DeviceUtils.getIpAddress())
                .param("wifiMac", DeviceUtils.getMacAddr())
                .param("gps", "")
                .param("drmEnabled", "")
                .param("purchaseType", "")
                .requestName("realtime_card")
                .async(false);

        // 同步请求，回调中写入结果
        request.execute(new HttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                result[0] = response;
            }

            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                // Posts a pingback with t=21 and qtcurl set to "tab_" plus the tab name from
                // setting; the caller still receives null.
                PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                        .add("t", "21")
                        .add("qtcurl", "tab_" + setting.getTabName())
                        .add("rseat", "0").build());
            }
        });
        // The request is synchronous, so execute has returned and any response is already in
        // result[0].
        return result[0];
    }
}
