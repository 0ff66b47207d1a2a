/*
 * Builds the continuous-play GET request from the caller's parameters plus account and device
 * fields, then turns the reply into a single RecommendCallback call. A reply counts as success
 * only when the wrapper and its inner data exist, the code equals "A00000" and the result is
 * non-null. Every other reply goes to onError with the original episode id, and so does a
 * transport failure.
 */
package com.norlelor.video.app.player.recommend.data;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class RecommendVideoRequest {
    /**
     * Each string parameter goes out as the request parameter of its name; async chooses an
     * asynchronous request. episodeId is passed back in every callback.
     */
    public void requestVideos(final String episodeId, final String tabId, String searchWord, final String actorId, String vvList, String channelId, String retNum, String gps, String drmEnabled, String purchaseType, String albumId, boolean async, final AIRecommendRequester.RecommendCallback recommendCallback) {
        LogUtils.i("Player/App/AIRecomVideoRequest", "start fetchVideoData");
        // VIP members send vipType 4 and isVip 1; everyone else sends vipType 1 and isVip -1. Each
        // value comes from its own isVip call.
        int vipType = GetInterfaceTools.getIGalaAccountManager().isVip() ? 4 : 1;
        int isVip = GetInterfaceTools.getIGalaAccountManager().isVip() ? 1 : -1;
        // deviceId is filled with the passport id and passportId with the account UID. The numbers
        // become strings by appending an empty string, and both callbacks run on
        // CallbackThread.DEFAULT.
        HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/continuousplay").param("deviceId", TVApiConfig.get().getPassportId()).param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID()).param("isVip", isVip + "").param("episodeId", episodeId).param("tabId", tabId).param("searchWord", searchWord).param("actorId", actorId).param("vvList", vvList).param("channelId", channelId).param("retNum", retNum).param("gps", gps).param("drmEnabled", drmEnabled).param("purchaseType", purchaseType).param("albumId", albumId).param("vipType", vipType + "").param("devUa", DeviceUtils.getPlatModel()).param("wifiMac", DeviceUtils.getMacAddr()).async(async).requestName("continuousplay").callbackThread(CallbackThread.DEFAULT).execute(new HttpCallBack<AIRecommendDataEntry>() {
            @Override
            public void onResponse(AIRecommendDataEntry aIRecommendDataEntry) {
                AIRecommendDataEntry.AIRecommendData aIRecommendData;
                AIRecommendVideoListResult aIRecommendVideoListResult = null;
                LogUtils.i("Player/App/AIRecomVideoRequest", "onResponse response：", aIRecommendDataEntry);
                // The assignment sits inside the condition, so data is read only after the entry
                // is known to be non-null.
                if (aIRecommendDataEntry != null && (aIRecommendData = aIRecommendDataEntry.data) != null) {
                    String code = aIRecommendData.code;
                    LogUtils.i("Player/App/AIRecomVideoRequest", "code = ", code, " msg = ", aIRecommendData.msg);
                    // Any other code leaves the result null, so the request is reported through
                    // onError even though the HTTP call itself succeeded.
                    if (StringUtils.equals(code, "A00000")) {
                        aIRecommendVideoListResult = aIRecommendData.data;
                    }
                }
                // With no callback, the reply is only logged.
                AIRecommendRequester.RecommendCallback recommendCallback2 = recommendCallback;
                if (recommendCallback2 != null) {
                    if (aIRecommendVideoListResult != null) {
                        recommendCallback2.onSuccess(episodeId, aIRecommendVideoListResult);
                    } else {
                        recommendCallback2.onError(episodeId, new Throwable("data is null"));
                    }
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                LogUtils.i("Player/App/AIRecomVideoRequest", "onFailure");
                AIRecommendRequester.RecommendCallback recommendCallback2 = recommendCallback;
                if (recommendCallback2 != null) {
                    // A null exception gives an empty message. Otherwise the message is "errorCode
                    // = " followed by the exception's code.
                    recommendCallback2.onError(episodeId, new Throwable(apiException != null ? "errorCode = " + apiException.getErrorCode() : ""));
                }
            }
        });
    }
}
