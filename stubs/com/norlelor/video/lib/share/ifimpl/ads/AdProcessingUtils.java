package com.norlelor.video.lib.share.ifimpl.ads;

import android.content.Context;

import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.IAdProcessingUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norvabex.ads.CupidAd;

/**
 * STAND-IN for the ad service's click handling (Cupid ad jump targets), which is not rebuilt:
 * no ad carries a jump target, so a parsed ad keeps click type NONE with jumping off, and a click
 * opens nothing (the callback hears "no jump").
 */
public class AdProcessingUtils extends IAdProcessingUtils.Stub {
    private static final String TAG = "AdProcessingUtils";

    @Override
    public void parseAdRawData(CupidAd ad, CupidAdModel model) {
        if (ad != null && model != null && model.getAdId() == 0) {
            model.setAdId(ad.getAdId());
        }
    }

    @Override
    public void onClickAd(Context context, CupidAdModel model, HomeAdPingbackModel pingbackModel, AdClickCallback callback) {
        LogUtils.i(TAG, "onClickAd, no jump target: ", model);
        if (callback != null) {
            callback.onJumpResult(false);
        }
    }

    @Override
    public void onClickForNotOpenAdData(Context context) {
        LogUtils.i(TAG, "onClickForNotOpenAdData");
    }
}
