/*
 * Presenter for an image-only big-screen ad. On show it puts the cover bitmap on the host view and
 * starts its countdown, a resume restarts that countdown, and a dismiss stops it.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;

public class NewGiantImagePresenter extends GiantScreenAdBasePresenter {

    @Override
    public void onShow() {
        super.onShow();
        NewGiantAdView currentHost = host;
        if (currentHost != null) {
            currentHost.showCoverImage(getCoverBitmap());
            host.startCountDown();
        }

        // The interface-cost pingback goes out only when reporting is enabled; a missing ad record
        // reports a cost of 0.
        if (isCostReportable()) {
            GiantScreenAdData data = adData;
            NewGiantPingback.sendInterfaceCostPingback(getBlock(), data != null ? data.interfaceCostTime : 0, getPingbackCtp());
        }
        GiantScreenAdData data = adData;
        // Only render type 0 fires the start event, and it is tagged as a non-cached image render.
        if(data != null && data.renderType == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put(EventProperty.KEY_CACHE_CREATIVE.value(), "0");
            params.put(EventProperty.KEY_REAL_RENDER_TYPE.value(), "image");
            sendAdEventWithParams(AdEvent.AD_EVENT_START, params);
        }
    }


    @Override
    protected void handleResume() {
        if(host != null) {
            host.startCountDown();
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void handleDismiss() {
        if (host != null) {
            host.stopCountDown();
        }
    }

    @Override
    protected String createLogTag() {
        return "GiantScreen/" + "-ImagePresenter";
    }
}
