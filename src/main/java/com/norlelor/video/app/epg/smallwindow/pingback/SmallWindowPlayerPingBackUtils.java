/*
 * Collects click context for a small-window player from an item, its parent card and page, the EPG
 * data and the home pingback helper, and stores it through PingbackUtils2's save methods for later
 * pingbacks to read. It logs a warning and returns early if the item, card, either model, the EPG
 * data or its album is missing, and it does so before clearing anything. Once every check passes
 * it clears the stored BI values and then saves each field in turn. Position values are converted
 * to one-based strings before they are stored.
 */
package com.norlelor.video.app.epg.smallwindow.pingback;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.pingback2.ClickPingbackUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.Map;

public class SmallWindowPlayerPingBackUtils {
    public static void savePlayerPingBackInfo(Item item, EPGData epgData) {
        if (item == null) {
            LogUtils.w("SmallWindowPlayerPingBackUtils", "savePlayerPingBackInfo warn: item is null");
            return;
        }
        Card card = item.getParent();
        if (card == null) {
            LogUtils.w("SmallWindowPlayerPingBackUtils", "savePlayerPingBackInfo warn: card is null");
            return;
        }
        CardInfoModel cardInfoModel = card.getModel();
        ItemInfoModel itemInfoModel = item.getModel();

        if (cardInfoModel == null) {
            LogUtils.w("SmallWindowPlayerPingBackUtils", "savePlayerPingBackInfo warn: cardInfoModel is null");
            return;
        } else if (itemInfoModel == null) {
            LogUtils.w("SmallWindowPlayerPingBackUtils", "savePlayerPingBackInfo warn: itemInfoModel is null");
            return;
        }

        if (epgData == null) {
            LogUtils.w("SmallWindowPlayerPingBackUtils", "savePlayerPingBackInfo warn: epgData is null");
            return;
        }
        Album album = epgData.toAlbum();
        if (album == null) {
            LogUtils.w("SmallWindowPlayerPingBackUtils", "savePlayerPingBackInfo warn: album is null");
            return;
        }
        // Clearing comes after every null check, so an early return leaves the previously saved
        // values untouched.
        PingbackUtils2.clearBiPreference();
        String tabName = "";
        tabName = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        String block = "";
        block = "card_" + PingbackUtils2.getCardShowBlockValue(cardInfoModel);
        String rTabName = HomePingbackHelper.getInstance().getCurrentTabId();
        String rSession = cardInfoModel.getTitle();
        String rSource = "";
        String eventId = "";
        String area = "";
        String bucket = "";

        String cardId = String.valueOf(cardInfoModel.getId());
        String cardName = "";
        String count = "";
        Map<String, String> biPingbackMap = cardInfoModel.getBI_pingback();
        // Without a BI map on the card, area, eventId, bucket, rSource and cardName stay empty
        // strings, and the helper values are not used.
        if (null != biPingbackMap) {
            rSource = biPingbackMap.get("cardType");
            eventId = biPingbackMap.get("event_id");
            area = biPingbackMap.get("area");
            bucket = biPingbackMap.get("bucket");
            cardName = biPingbackMap.get("cardname");
            // When the card has no area, the helper's area, event id and bucket replace the card's
            // values. Otherwise the card and helper values are joined with a comma, for example
            // card area "a1" and helper area "h1" give "a1,h1".
            if (StringUtils.isEmpty(area)) {
                area = HomePingbackHelper.getInstance().getArea();
                eventId = HomePingbackHelper.getInstance().getEventId();
                bucket = HomePingbackHelper.getInstance().getBucket();
            } else {
                area = area + "," + HomePingbackHelper.getInstance().getArea();
                eventId = eventId + "," + HomePingbackHelper.getInstance().getEventId();
                bucket = bucket + "," + HomePingbackHelper.getInstance().getBucket();
            }
        }
        // count always comes from the helper's page index, whether or not the card has a BI map.
        count = HomePingbackHelper.getInstance().getPageIndex();

        String line = "";
        Page page = card.getParent();
        if (page != null) {
            // One is added to turn the line index into a position, so index 0 is saved as "1". A
            // card with no parent page also gets "1".
            line = "" + (PingbackUtils2.getLine(page, card, item) + 1);
        } else {
            line = 1 + "";
        }

        // The card line gets the same +1 treatment, while allLine is saved as the card's raw
        // count.
        String cardLine = ((PingbackUtils2.getCardLine(item)) + 1) + "";
        String allLine = card.getAllLine() + "";
        String rank = PingbackUtils2.getCardRank(card);
        String _tvid = "";
        if (album != null) {
            _tvid = album.qpId;
        }

        CardInfoModel.BI_Item bi_item = null;
        // The item's "BI_item" object supplies rec_source, which is saved as the resource list. It
        // stays an empty string when the object is absent.
        if (itemInfoModel != null && itemInfoModel.getData() != null) {
            bi_item = itemInfoModel.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
        }
        String rSourceTmp = "";
        if (bi_item != null) {
            rSourceTmp = bi_item.rec_source;
        }

        String channelId = "";
        if (epgData != null) {
            channelId = String.valueOf(epgData.chnId);
        }

        String itemRank = "";
        // The item's index in the card is made one-based, so the third item, at index 2, is saved
        // as "3".
        itemRank = String.valueOf(SessionUtils.getItemIndexInCard(card, item) + 1);

        JSONObject obj = null;
        if (itemInfoModel != null) {
            obj = itemInfoModel.getPingback();
        }

        String pctype = "";
        String titleType = "";
        String rpage_eventPingback = "";
        // pictype and titletype fall back to "" when missing, but bi_pingback is read directly,
        // with no default.
        if (obj != null) {
            pctype = JsonParamUtils.getString(obj, "pictype", "");
            titleType = JsonParamUtils.getString(obj, "titletype", "");
            rpage_eventPingback = obj.getString("bi_pingback");
        }

        RefreshPingback.saveDataFrom();
        PingbackUtils2.saveRPage(tabName);
        PingbackUtils2.saveBlock(block);
        PingbackUtils2.saveTabResource(rTabName);
        PingbackUtils2.saveBiArea(area);
        PingbackUtils2.saveBiEventId(eventId);
        PingbackUtils2.saveBiBucket(bucket);
        PingbackUtils2.saveCount(count);
        PingbackUtils2.saveBiCardName(cardName);
        PingbackUtils2.saveLine(line);
        PingbackUtils2.saveCardLine(cardLine);
        PingbackUtils2.saveAllLine(allLine);
        PingbackUtils2.saveBiCardRank(rank);
        PingbackUtils2.saveBiItemList(_tvid);
        PingbackUtils2.saveBiResourceList(rSourceTmp);
        PingbackUtils2.saveBiC1List(channelId);
        PingbackUtils2.saveSessionId(rSession);
        PingbackUtils2.saveBiCardId(cardId);
        PingbackUtils2.saveBiCardResource(rSource);
        PingbackUtils2.savePicType(pctype);
        PingbackUtils2.saveTitleType(titleType);
        PingbackUtils2.saveBI_Pingback(rpage_eventPingback);
        PingbackUtils2.saveBiCardPostList(itemRank);
        // Column is always saved as an empty string, and the tab id is taken from the helper at
        // the moment of the click.
        PingbackUtils2.saveColumn("");
        PingbackUtils2.saveTabId(String.valueOf(HomePingbackHelper.getInstance().getTabId()));

        // Unordered feed items also store a unified BI pingback
        if (297 == item.getType()) {
            PingbackUtils2.saveUniteBIPingBack(ClickPingbackUtils2.buildUnorderFeedBiPingBack(item).toJSONString());
        }
    }
}
