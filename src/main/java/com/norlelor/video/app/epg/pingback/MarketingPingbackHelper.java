/*
 * Reports marketing items on cards as show and click pingbacks. A card counts as marketing when
 * any advertisement has adType "2", and an item counts when it has a marketing_data tag. Only a
 * tag value that is a JSON object with interfaceData gets reported. Block and seat names are built
 * from codes inside that object, and every pingback carries fixed bstp and mcnt fields plus the
 * current tab name.
 */
package com.norlelor.video.app.epg.pingback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.List;

public class MarketingPingbackHelper
{
    /**
     * Prefixes tab_ to either the first tab's name or the current tab's name.
     */
    protected static String getTabRpage(boolean isNavFirst) {
        return "tab_" + (isNavFirst ? HomePingbackHelper.getInstance().getFirstTabName() : HomePingbackHelper.getInstance().getCurrentTabName());
    }

    /**
     * Returns true at the first advertisement whose adType is "2"; a null card or an empty
     * advertisement list gives false.
     */
    public static boolean hasMarketingAd(final CardInfoModel cardInfoModel) {
        if (cardInfoModel != null && !ListUtils.isEmpty(cardInfoModel.advertisement)) {
            final List<Advertisement> advertises = cardInfoModel.advertisement;
            for (int i = 0; !ListUtils.isEmpty(advertises) && i < advertises.size(); ++i) {
                if ("2".equals(advertises.get(i).adType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any exception thrown while reading the tags is logged and treated as false.
     */
    public static boolean isMarketAdItem(final ItemInfoModel model) {
        try {
            if (model != null && model.getMyTags() != null) {
                return model.getMyTags().containTag("marketing_data");
            }
        }
        catch (Exception e) {
            LogUtils.d("MarketingPingbackHelper", new Object[] { "isMarketAdItem:", e.getMessage() });
        }
        return false;
    }

    /**
     * The card and its body must be non-null. Items lacking tags or the marketing_data tag are
     * skipped, and the rest are posted with action 0.
     */
    public static void postMarketAdPingbacks(final CardInfoModel cardModel) {
        if (ListUtils.isEmpty(cardModel.getBody().getItems())) {
            return;
        }
        for (final ItemInfoModel item : cardModel.getBody().getItems()) {
            if (item.getMyTags() != null) {
                if (!item.getMyTags().containTag("marketing_data")) {
                    continue;
                }
                postMarketAdPingback(0, item);
            }
        }
    }

    public static void postMarketAdPingback(final int action, final ItemInfoModel item) {
        // Each missing piece ends the method silently with nothing sent: the tag, its value, a
        // JSONObject value, or interfaceData.
        if (!item.getMyTags().containTag("marketing_data")) {
            return;
        }
        final Object obj = item.getMyTags().getTag("marketing_data");
        if (obj == null) {
            return;
        }
        JSONObject adData = null;
        try {
            // A value of another type throws ClassCastException, which is swallowed and leaves
            // adData null, so the next check returns.
            adData = (JSONObject)obj;
        }
        catch (Exception ex) {}
        if (adData == null) {
            return;
        }
        final String interfaceCode = adData.getString("interfaceCode");
        final JSONObject interfaceData = adData.getJSONObject("interfaceData");
        if (interfaceData == null) {
            return;
        }
        final JSONObject respData = interfaceData.getJSONObject("respData");
        // Both codes stay empty when respData is absent, and only the first cover is read. A
        // strategyCode or code missing from present data comes back null and is written as "null"
        // in the prefix.
        String strategyCode = "";
        String coverCode = "";
        if (respData != null) {
            strategyCode = respData.getString("strategyCode");
            final JSONArray covers = respData.getJSONArray("covers");
            if (covers != null && covers.size() > 0) {
                final JSONObject coverData = covers.getJSONObject(0);
                if (coverData != null) {
                    coverCode = coverData.getString("code");
                }
            }
        }
        // For example, interfaceCode A1, strategyCode S2 and first cover code C3 give block
        // A1_S2_C3_block and rseat A1_S2_C3_rseat.
        final String prefix = interfaceCode + "_" + strategyCode + "_" + coverCode + "_";
        final String block = prefix + "block";
        final String rseat = prefix + "rseat";
        final String tabRpage = getTabRpage(false);
        // Action 0 sends type 21 with the tab as qtcurl and no rseat, action 1 sends type 20 with
        // rseat and the tab as rpage, and any other action sends nothing.
        if (action == 0) {
            sendPingback("21", block, null, tabRpage, null);
            LogUtils.d("MarketingPingbackHelper", "postMarketAdPingback: market ad showing block=" + block + " rseat=" + rseat);
        }
        else if (action == 1) {
            sendPingback("20", block, rseat, null, tabRpage);
            LogUtils.d("MarketingPingbackHelper", "postMarketAdPingback: market ad clicking block=" + block + " rseat=" + rseat);
        }
    }

    private static void sendPingback(final String t, final String block, final String rseat, final String qtcurl, final String rpage) {
        final PingBackParams pingbackParam = new PingBackParams();
        // t, bstp 56, mcnt and block are always set, while null optional fields are omitted.
        pingbackParam.add("t", t).add("bstp", "56").add("mcnt", "qiyue_interact").add("block", block);
        if (rseat != null) {
            pingbackParam.add("rseat", rseat);
        }
        if (qtcurl != null) {
            pingbackParam.add("qtcurl", qtcurl);
        }
        if (rpage != null) {
            pingbackParam.add("rpage", rpage);
        }
        PingBack.getInstance().postPingBackToLongYuan(pingbackParam.build());
    }
}
