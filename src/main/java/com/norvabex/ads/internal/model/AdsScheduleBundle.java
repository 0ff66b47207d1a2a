package com.norvabex.ads.internal.model;

import com.norvabex.ads.internal.common.CupidContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server's answer to one request, parsed into slots and ads. Slot ids are resultId * 100 + n
 * and ad ids slotId * 100 + n, so that ids of different requests don't meet.
 */
public class AdsScheduleBundle {
    private final int resultId;
    private final String reqUrl;
    private final CupidContext cupidContext;
    private final List<SlotInfo> slotInfoList = new ArrayList<>();

    public AdsScheduleBundle(int resultId, JSONObject response, CupidContext cupidContext) {
        this.resultId = resultId;
        this.cupidContext = cupidContext;
        this.reqUrl = response.optString("reqUrl");
        JSONArray slots = response.optJSONArray("adSlots");
        if (slots == null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.optJSONObject(i);
            // A slot whose order time is given and is over is not played any more.
            if (slot == null || (slot.has("orderItemEndTime") && slot.optLong("orderItemEndTime") <= now)) {
                continue;
            }
            int slotId = resultId * 100 + slotInfoList.size() + 1;
            slotInfoList.add(new SlotInfo(slotId, slot, slotId * 100 + 1));
        }
    }

    public int getResultId() {
        return resultId;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public CupidContext getCupidContext() {
        return cupidContext;
    }

    public List<SlotInfo> getSlotInfoList() {
        return slotInfoList;
    }
}
