/*
 * Requests a list of short videos from the data server asynchronously and hands the parsed
 * ShortVideoModel to the caller's optional CallBack. The request carries account and device
 * identifiers plus the time of the previous attempt, kept in a static field shared by every
 * instance. The response handler rejects incomplete data, and the valid-data and failure paths
 * refresh that timestamp before notifying the callback.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.retrofit.CallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ShortVideoModel;

public class ShortVideoDataTask {

    /**
     * Server time in milliseconds of the last valid response or failure; it is 0 until one arrives
     * and is sent in whole seconds, e.g. 5999 ms becomes "5".
     */
    private static long lastRequestTime;

    public void requestShortVideos(final CallBack<ShortVideoModel> callBack) {
        HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/bi/shortVideos")
                .param("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("playPlatform", "TV_IQIYI")
                .param("vipType", GetInterfaceTools.getIGalaAccountManager().isVip() ? "1" : "0")
                .param("lastRefreshTime", String.valueOf(lastRequestTime / 1000L))
                .async(true)
                .requestName("short_video")
                .execute(new HttpCallBack<ShortVideoModel>() {
                    @Override
                    public void onResponse(ShortVideoModel shortVideoModel) {
                        // A missing model or either missing list counts as no data: the caller
                        // gets onResponse(null) rather than onFailure, and lastRequestTime is left
                        // unchanged.
                        if (shortVideoModel == null || shortVideoModel.recElement == null || shortVideoModel.epgs == null) {
                            LogUtils.e("ShortVideoRequestTask", "shortVideoModel data is null!");
                            if (callBack != null) {
                                callBack.onResponse(null);
                            }
                            return;
                        }
                        LogUtils.i("ShortVideoRequestTask", "get short video data, recElement size = ",
                                shortVideoModel.recElement.size(), ", epg size = ", shortVideoModel.epgs.size());

                        lastRequestTime = DeviceUtils.getServerTimeMillis();
                        if (callBack != null) {
                            callBack.onResponse(shortVideoModel);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        LogUtils.e("ShortVideoRequestTask", "Get tab info failed");
                        // Failures also advance lastRequestTime, so the next request reports this
                        // failed attempt's time.
                        lastRequestTime = DeviceUtils.getServerTimeMillis();
                        if (callBack != null) {
                            // The callback receives the ApiException's error text wrapped in a
                            // plain Throwable, or an empty message when e is null.
                            callBack.onFailure(new Throwable(e != null ? e.getError() : ""));
                        }
                    }
                });
    }
}
