package com.norlelor.video.lib.share.pingback;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;

/**
 * The pingback fields a clicked card item hands to the page it opens ("extra_params", which that
 * page merges into its own items' pingbacks): the item's own pingback entries and its rseat.
 */
public class PingbackParamsBuilder {
    public static JSONObject build(String rseat, Item item) {
        JSONObject params = new JSONObject();
        JSONObject pingback = item != null && item.getModel() != null ? item.getModel().getPingback() : null;
        if (pingback != null) {
            params.putAll(pingback);
        }
        if (rseat != null) {
            params.put("rseat", rseat);
        }
        return params;
    }
}
