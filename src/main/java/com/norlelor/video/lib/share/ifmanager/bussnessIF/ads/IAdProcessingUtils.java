package com.norlelor.video.lib.share.ifmanager.bussnessIF.ads;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.ads.AdClickCallback;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norvabex.ads.CupidAd;

/**
 * The ad service's click handling: reads where an ad's click goes from its raw data, and opens it.
 */
public interface IAdProcessingUtils extends IInterfaceWrapper {
    abstract class Stub implements IAdProcessingUtils {
        public static IAdProcessingUtils asInterface(Object object) {
            if (object instanceof IAdProcessingUtils) {
                return (IAdProcessingUtils) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    void parseAdRawData(CupidAd ad, CupidAdModel model);

    void onClickAd(Context context, CupidAdModel model, HomeAdPingbackModel pingbackModel, AdClickCallback callback);

    void onClickForNotOpenAdData(Context context);
}
