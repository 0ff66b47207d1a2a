/*
 * Runs two synchronous binding checks for the device's passport id, each against a different
 * account id. The first result is recorded in the pingback init parameter sWXBound and the second
 * in sWXBound1. Each callback reads the current parameters from PingBack, sets its one field, and
 * reinitializes PingBack with them. A field becomes "1" only when the reply carries data with bind
 * equal to 1. The second check starts only after the first call returns.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.CheckBindWeChatIdResult;
import com.norlelor.tvapi.tv3.result.model.WeChatData;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;

/**
 * [Home Project]Task to request whether have bind weChat "PingBack"
 */
public class WeChatBindTask extends BaseTask {

    @Override
    public void doWork() {
        // 微信公众号绑定
        ITVApi.checkBindWeChatDeviceId().callSync(new IApiCallback<CheckBindWeChatIdResult>() {
            @Override
            public void onSuccess(CheckBindWeChatIdResult result) {
                // Only an explicit bind value of 1 counts as bound.
                if (result != null && result.data != null && result.data.bind == 1) {
                    PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
                    initParams.sWXBound = "1";
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
                } else {

                    PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
                    initParams.sWXBound = "0";
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
                }
            }

            @Override
            public void onException(ApiException e) {
                PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
                initParams.sWXBound = "0";
                PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
            }
        }, "<WECHAT_ACCOUNT_ID_1>", TVApiConfig.get().getPassportId());


        // This check repeats the first one against the second account id but writes sWXBound1, so
        // the two results stay separate.
        ITVApi.checkBindWeChatDeviceId().callSync(new IApiCallback<CheckBindWeChatIdResult>() {
            @Override
            public void onSuccess(CheckBindWeChatIdResult result) {
                // Uses the same bind-equals-1 rule as the first check.
                if (result != null && result.data != null && result.data.bind == 1) {
                    PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
                    initParams.sWXBound1 = "1";
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
                } else {

                    PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
                    initParams.sWXBound1 = "0";
                    PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
                }
            }

            @Override
            public void onException(ApiException e) {
                // A failed second check records "0" in sWXBound1 only; the first field is not
                // touched here.
                PingBack.PingBackInitParams initParams = PingBack.getInstance().getPingbackInitParams();
                initParams.sWXBound1 = "0";
                PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), initParams);
            }
        }, "<WECHAT_ACCOUNT_ID_2>", TVApiConfig.get().getPassportId());
    }

}
