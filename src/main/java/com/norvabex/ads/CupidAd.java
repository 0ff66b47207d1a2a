package com.norvabex.ads;

import com.norvabex.ads.constants.DeliverType;
import com.norvabex.ads.internal.model.AdInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An ad of an ad request's answer as the app sees it. Without an AdInfo it is an empty ad (id 0).
 */
public class CupidAd implements Serializable {
    private final int adId;
    private final String creativeType;
    private final String templateType;
    private final String dspName;
    private final int resumeTime;
    private final DeliverType deliverType;
    private final long orderItemEndTime;
    private final boolean localData;
    private final HashMap<String, Object> creativeObject = new HashMap<>();

    public CupidAd(AdInfo adInfo, boolean localData) {
        this.localData = localData;
        if (adInfo == null) {
            adId = 0;
            creativeType = "";
            templateType = "";
            dspName = "";
            resumeTime = 0;
            deliverType = DeliverType.DELIVER_UNKNOWN;
            orderItemEndTime = 0;
            return;
        }
        adId = adInfo.getAdId();
        creativeType = adInfo.getCreativeType();
        templateType = adInfo.getTemplateType();
        dspName = adInfo.getDspName();
        resumeTime = adInfo.getResumeTime();
        deliverType = adInfo.getDeliverType();
        orderItemEndTime = adInfo.getOrderEndTime();
        creativeObject.putAll(adInfo.getCreativeObject());
    }

    public int getAdId() {
        return adId;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getDspName() {
        return dspName;
    }

    public int getResumeTime() {
        return resumeTime;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    public long getOrderItemEndTime() {
        return orderItemEndTime;
    }

    public boolean isLocalData() {
        return localData;
    }

    public Map<String, Object> getCreativeObject() {
        return creativeObject;
    }
}
