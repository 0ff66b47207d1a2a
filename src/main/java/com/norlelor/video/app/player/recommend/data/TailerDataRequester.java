/*
 * Fetches bonus-guide data for one id asynchronously and passes the response to a DataConsumer. On
 * success the response is passed as received; on failure null is passed, so the consumer must
 * handle null.
 */
package com.norlelor.video.app.player.recommend.data;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

public class TailerDataRequester {
    public void requestTailerData(String qipuId, final DataConsumer<AIRecommendTailerData> dataConsumer) {
        LogUtils.d("Player/data/InterRecomTailerRequest", "fetchTailerData() qipuId:", qipuId);
        // CallbackThread.MAIN sets the thread for both callbacks, so acceptData runs on the main
        // thread.
        HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/ai/bonus/guide").param("qipuId", qipuId).async(true).callbackThread(CallbackThread.MAIN).requestName("bonus_guide").execute(new HttpCallBack<AIRecommendTailerData>() {
            @Override
            public void onResponse(AIRecommendTailerData aIRecommendTailerData) {
                LogUtils.d("Player/data/InterRecomTailerRequest", "fetchTailerData() success tailerData:", aIRecommendTailerData);
                DataConsumer dataConsumer2 = dataConsumer;
                if (dataConsumer2 != null) {
                    dataConsumer2.acceptData(aIRecommendTailerData);
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                // A null exception logs an empty error string.
                LogUtils.w("Player/data/InterRecomTailerRequest", "fetchTailerData() fail:", apiException != null ? apiException.getError() : "");
                DataConsumer dataConsumer2 = dataConsumer;
                if (dataConsumer2 != null) {
                    dataConsumer2.acceptData(null);
                }
            }
        });
    }
}
