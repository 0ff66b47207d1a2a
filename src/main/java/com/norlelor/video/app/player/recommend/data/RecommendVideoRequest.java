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
     * Parameters by position: str episodeId, str2 tabId, str3 searchWord, str4 actorId, str5
     * vvList, str6 channelId, str7 retNum, str8 gps, str9 drmEnabled, str10 purchaseType, str11
     * albumId. z chooses async. str is passed back in every callback.
     */
    public void requestVideos(final String str, final String str2, String str3, final String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, boolean z, final AIRecommendRequester.RecommendCallback recommendCallback) {
        LogUtils.i("Player/App/AIRecomVideoRequest", "start fetchVideoData");
        // vipType is sent as 4 for VIP accounts and 1 otherwise. isVip is sent as 1 or -1, not as
        // true or false.
        int i = GetInterfaceTools.getIGalaAccountManager().isVip() ? 4 : 1;
        int i2 = GetInterfaceTools.getIGalaAccountManager().isVip() ? 1 : -1;
        // deviceId carries the passport id, while passportId carries the account UID. Callbacks
        // run on CallbackThread.DEFAULT and are not moved to the main thread.
        HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/continuousplay").param("deviceId", TVApiConfig.get().getPassportId()).param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID()).param("isVip", i2 + "").param("episodeId", str).param("tabId", str2).param("searchWord", str3).param("actorId", str4).param("vvList", str5).param("channelId", str6).param("retNum", str7).param("gps", str8).param("drmEnabled", str9).param("purchaseType", str10).param("albumId", str11).param("vipType", i + "").param("devUa", DeviceUtils.getPlatModel()).param("wifiMac", DeviceUtils.getMacAddr()).async(z).requestName("continuousplay").callbackThread(CallbackThread.DEFAULT).execute(new HttpCallBack<AIRecommendDataEntry>() {
            @Override
            public void onResponse(AIRecommendDataEntry aIRecommendDataEntry) {
                AIRecommendDataEntry.AIRecommendData aIRecommendData;
                AIRecommendVideoListResult aIRecommendVideoListResult = null;
                LogUtils.i("Player/App/AIRecomVideoRequest", "onResponse response：", aIRecommendDataEntry);
                // A null entry, null inner data, or any code other than "A00000" all end in
                // onError with "data is null".
                if (aIRecommendDataEntry != null && (aIRecommendData = aIRecommendDataEntry.data) != null) {
                    String str12 = aIRecommendData.code;
                    LogUtils.i("Player/App/AIRecomVideoRequest", "code = ", str12, " msg = ", aIRecommendData.msg);
                    if (StringUtils.equals(str12, "A00000")) {
                        aIRecommendVideoListResult = aIRecommendData.data;
                    }
                }
                AIRecommendRequester.RecommendCallback recommendCallback2 = recommendCallback;
                if (recommendCallback2 != null) {
                    if (aIRecommendVideoListResult != null) {
                        recommendCallback2.onSuccess(str, aIRecommendVideoListResult);
                    } else {
                        recommendCallback2.onError(str, new Throwable("data is null"));
                    }
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                // The base handling runs first. The caller then gets the error code in the
                // Throwable message, or an empty message when the exception is null.
                super.onFailure(apiException);
                LogUtils.i("Player/App/AIRecomVideoRequest", "onFailure");
                AIRecommendRequester.RecommendCallback recommendCallback2 = recommendCallback;
                if (recommendCallback2 != null) {
                    recommendCallback2.onError(str, new Throwable(apiException != null ? "errorCode = " + apiException.getErrorCode() : ""));
                }
            }
        });
    }
}
