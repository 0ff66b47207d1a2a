/*
 * Fetches purchase information for one movie from the cloud ticket API, stores it on that Movie,
 * then notifies a listener. The static checks let callers skip the request: a movie qualifies only
 * once detail data is attached, and needs the request only while it has no buy info. The request
 * uses the detail entry's page id.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.response.CloudContentBuyInfo;
import com.norlelor.video.lib.share.remoteapi.CloudTicketApi;

public class BuyInfoRequest {
    public static boolean canRequestBuyInfo(Movie movie) {
        return movie.hasDetail() && movie.isAvailable();
    }

    public static boolean needsBuyInfo(Movie movie) {
        return canRequestBuyInfo(movie) && !movie.hasBuyInfo();
    }

    public interface BuyInfoListener {
        void onBuyInfoLoaded(Movie movie);
    }

    public BuyInfoRequest(Movie movie) {
        this.movie = movie;
    }

    /**
     * A null response is ignored, and a result code other than the expected one is only logged, so
     * handling goes on. On failure the error is only logged and the listener is not called.
     */
    public void requestBuyInfo(final BuyInfoListener listener) {
        LogUtils.i(tag, "requestBuyInfo: start request, movie qipuid = " + movie.getPageId());
        CloudTicketApi.requestCloudContentBuy(movie.getPageId(), new HttpCallBack<CloudContentBuyInfo>() {
            @Override
            public void onResponse(CloudContentBuyInfo cloudContentBuyInfo) {
                if (cloudContentBuyInfo == null) {
                    return;
                }
                if (!"A00000".equals(cloudContentBuyInfo.getCode())) {
                    LogUtils.e(tag, "onResponse: movie qipuid = ", movie.getPageId(), ", error msg = ", cloudContentBuyInfo.getMsg());
                }
                // The stored value is replaced when either the old or the new one is non-null. So
                // a response without data clears earlier buy info and still notifies the listener,
                // and nothing happens when both are null.
                if (movie.getBuyInfo() != null || cloudContentBuyInfo.getCloudContentBuyInfoData() != null) {
                    movie.setBuyInfo(cloudContentBuyInfo.getCloudContentBuyInfoData());

                    LogUtils.i(tag, "requestBuyInfo: onResponse, movie qipuid = " + movie.getPageId());
                    if (listener != null) {
                        listener.onBuyInfoLoaded(movie);
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                LogUtils.i(tag, "onFailure: onResponse, movie qipuid = " + movie.getPageId());
            }
        });
    }

    private final Movie movie;

    private static final String tag = "superMovie/BuyInfoRequest";
}
