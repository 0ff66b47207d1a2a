package com.norlelor.video.app.epg.home.pingback2;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;

/**
 * Click pingback values of the home's cards: the rpage of the current tab, in the old form
 * ("tab_" + tab name, as HomePingbackHelper.getFirstRpage writes it) and the new one ("pt_tab_",
 * as PingbackActionPolicy writes it), and the BI pingback of an unordered feed item.
 */
public class ClickPingbackUtils2 {
    public static String getHomeRpageValue() {
        return "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
    }

    public static String getHomeNewRpageValue() {
        return "pt_tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
    }

    /** The recommendation attributes of the current tab (event_id, area, bucket) and the item's position. */
    public static JSONObject buildUnorderFeedBiPingBack(Item item) {
        JSONObject pingback = new JSONObject();
        JSONObject recAttributes = HomePingbackHelper.getInstance().getRecAttributes();
        if (recAttributes != null) {
            pingback.putAll(recAttributes);
        }
        if (item != null && item.getParent() != null) {
            pingback.put("position", String.valueOf(item.getParent().getItems().indexOf(item) + 1));
        }
        return pingback;
    }
}
