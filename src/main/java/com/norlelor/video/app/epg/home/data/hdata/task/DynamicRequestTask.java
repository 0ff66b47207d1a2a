package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.ApiResultImgDocs;
import com.norlelor.tvapi.tv3.result.FuncsResult;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * The dynamic data (the server's switches and image docs): asks ITVApi.funcsApi() and imgDocs(), hands each answer
 * to the dynamic data provider, then tells the waiting pages ("dynamic_request_completed"), whether or not the
 * requests succeeded.
 */
public class DynamicRequestTask extends BaseTask {
    private static final String TAG = "DynamicRequestTask";

    @Override
    public void doWork() {
        ITVApi.funcsApi().callSync(new IApiCallback<FuncsResult>() {
            @Override
            public void onSuccess(FuncsResult result) {
                GetInterfaceTools.getIDynamicQDataProvider().loadFuncsData(result.result);
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.e(TAG, "funcs failed: ", e.getCode());
            }
        });
        ITVApi.imgDocs().callSync(new IApiCallback<ApiResultImgDocs>() {
            @Override
            public void onSuccess(ApiResultImgDocs result) {
                GetInterfaceTools.getIDynamicQDataProvider().loadImgDocs(result);
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.e(TAG, "img docs failed: ", e.getCode());
            }
        });
        ExtendDataBus.getInstance().postName("dynamic_request_completed");
    }
}
