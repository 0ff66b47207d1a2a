package com.norvabex.ads.internal.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One slot of the ad server's answer (an entry of "adSlots") with the ads that can play now.
 */
public class SlotInfo {
    private final int slotId;
    private final long startTime;
    private final long endTime;
    private final List<AdInfo> playableAds = new ArrayList<>();

    /**
     * @param nextAdId the id the first ad of this slot gets; ids count up from it
     */
    public SlotInfo(int slotId, JSONObject slot, int nextAdId) {
        this.slotId = slotId;
        this.startTime = slot.optLong("orderItemStartTime");
        this.endTime = slot.optLong("orderItemEndTime");
        JSONArray ads = slot.optJSONArray("ads");
        if (ads == null) {
            return;
        }
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad != null) {
                playableAds.add(new AdInfo(nextAdId++, slotId, ad, startTime, endTime));
            }
        }
    }

    public int getSlotId() {
        return slotId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<AdInfo> getPlayableAds() {
        return playableAds;
    }

    public boolean isPlayableAdsEmpty() {
        return playableAds.isEmpty();
    }
}
