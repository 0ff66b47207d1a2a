package com.norvabex.ads.internal.model;

import com.norvabex.ads.constants.DeliverType;
import com.norvabex.ads.internal.common.CupidUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * One ad of a slot in the ad server's answer (an entry of "ads").
 */
public class AdInfo {
    private final int adId;
    private final int slotId;
    private final String orderItemId;
    private final String creativeType;
    private final String templateType;
    private final String dspName;
    private final int resumeTime;
    private final DeliverType deliverType;
    private final long orderStartTime;
    private final long orderEndTime;
    private final Map<String, Object> creativeObject;
    private int bsfPingbackCount = 0;

    public AdInfo(int adId, int slotId, JSONObject ad, long orderStartTime, long orderEndTime) {
        this.adId = adId;
        this.slotId = slotId;
        this.orderItemId = ad.optString("orderItemId");
        this.creativeType = ad.optString("creativeType");
        this.templateType = ad.optString("templateType");
        this.dspName = ad.optString("dspName");
        this.resumeTime = ad.optInt("resumeTime");
        this.deliverType = DeliverType.build(ad.optInt("deliverType"));
        this.orderStartTime = orderStartTime;
        this.orderEndTime = orderEndTime;
        this.creativeObject = CupidUtils.convertJson2Map(ad.optJSONObject("creativeObject"));
    }

    public int getAdId() {
        return adId;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getOrderItemId() {
        return orderItemId;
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

    public long getOrderStartTime() {
        return orderStartTime;
    }

    public long getOrderEndTime() {
        return orderEndTime;
    }

    public Map<String, Object> getCreativeObject() {
        return creativeObject;
    }

    public int getBsfPingbackCount() {
        return bsfPingbackCount;
    }

    public void addBsfPingbackCount() {
        bsfPingbackCount++;
    }
}
