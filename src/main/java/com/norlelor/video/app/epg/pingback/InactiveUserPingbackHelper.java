/*
 * Detects cards and items flagged for inactive users and reports them as show or click pingbacks.
 * A card's items are scanned for the inactiveuser_pos tag, and each tagged item gets a show
 * pingback. Its block is the card title, its seat is the tag value, and the current tab name goes
 * with it. Click pingbacks use the same per-item method with a different action code and a
 * different field for the tab.
 */
package com.norlelor.video.app.epg.pingback;

import com.norlelor.uikit.model.Advertisement;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.List;

public class InactiveUserPingbackHelper
{
    /**
     * Prefixes tab_ to either the first tab's name or the current tab's name.
     */
    protected static String getTabRpage(final boolean isFirstTab) {
        return "tab_" + (isFirstTab ? HomePingbackHelper.getInstance().getFirstTabName() : HomePingbackHelper.getInstance().getCurrentTabName());
    }

    /**
     * Returns true at the first advertisement whose adType is "3"; a null card or an empty
     * advertisement list gives false.
     */
    public static boolean hasAdTypeThree(final CardInfoModel cardInfoModel) {
        if (cardInfoModel != null && !ListUtils.isEmpty(cardInfoModel.advertisement)) {
            final List<Advertisement> advertises = cardInfoModel.advertisement;
            for (int i = 0; !ListUtils.isEmpty(advertises) && i < advertises.size(); ++i) {
                if ("3".equals(advertises.get(i).adType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any exception thrown while reading the tags is logged and treated as false.
     */
    public static boolean isInactiveUserItem(final ItemInfoModel model) {
        try {
            if (model != null && model.getMyTags() != null) {
                return model.getMyTags().containTag("inactiveuser_pos");
            }
        }
        catch (Exception e) {
            LogUtils.d("InactiveUserPingbackHelper", new Object[] { "isInactiveUserItem:", e.getMessage() });
        }
        return false;
    }

    /**
     * The card and its body must be non-null. Items without tags, or without the inactiveuser_pos
     * tag, are skipped, and the rest are posted with action 0.
     */
    public static void postInactiveUserPingbacks(final CardInfoModel cardModel) {
        if (ListUtils.isEmpty(cardModel.getBody().getItems())) {
            return;
        }
        for (final ItemInfoModel item : cardModel.getBody().getItems()) {
            if (item.getMyTags() != null) {
                if (!item.getMyTags().containTag("inactiveuser_pos")) {
                    continue;
                }
                postInactiveUserPingback(0, cardModel, item);
            }
        }
    }

    /**
     * The item must have tags. For example, title Hot and tag value 3 give block card_Hot and
     * rseat 3, and a null tag value leaves rseat empty.
     */
    public static void postInactiveUserPingback(final int action, final CardInfoModel cardModel, final ItemInfoModel item) {
        final String block = "card_" + cardModel.getTitle();
        String rseat = "";
        if (item.getMyTags().getTag("inactiveuser_pos") != null) {
            rseat = item.getMyTags().getTag("inactiveuser_pos").toString();
        }
        final String tabRpage = getTabRpage(false);
        // Action 0 sends type 21 with the tab as qtcurl, action 1 sends type 20 with the tab as
        // rpage, and any other action sends nothing.
        if (action == 0) {
            sendPingback("21", block, rseat, tabRpage, null);
            LogUtils.d("InactiveUserPingbackHelper", new Object[] { "postInactiveUserPingback: showing block=", block, " rseat=", rseat });
        }
        else if (action == 1) {
            sendPingback("20", block, rseat, null, tabRpage);
            LogUtils.d("InactiveUserPingbackHelper", new Object[] { "postInactiveUserPingback: clicking block=", block, " rseat=", rseat });
        }
    }

    /**
     * t and block are always added, while null optional fields are left out rather than sent
     * empty.
     */
    private static void sendPingback(final String t, final String block, final String rseat, final String qtcurl, final String rpage) {
        final PingBackParams pingbackParam = new PingBackParams();
        pingbackParam.add("t", t).add("block", block);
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
