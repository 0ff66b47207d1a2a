package com.norlelor.video.app.epg.ui.search.ads;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.uikit2.loader.data.BannerAd;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.List;

/**
 * The callback interface used for receiving succeed or failed events for advertisements.
 *
 */
public interface AdsCallback {
    /**
     * On request advertisements is successful.
     *
     * @param pBannerImages the list of BannerImageAd instances
     */
    public void onSuccess(List<BannerAd> pBannerImages);

    /**
     * On request advertisements error.
     *
     * @param apiException the exception of the request.
     */
    public void onError(ApiException apiException);

    /**
     * Delivers pingback parameters.
     */
    void onPingBack(PingBackParams pingBackParamsSuccess, PingBackParams pingBackParamsFailed);
}
