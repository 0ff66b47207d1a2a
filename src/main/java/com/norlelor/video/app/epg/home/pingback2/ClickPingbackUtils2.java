package com.norlelor.video.app.epg.home.pingback2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.model.ClickPingbackInfo;
import com.norlelor.video.lib.share.pingback.ClickCommonPingback;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback2.PingbackService;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.action.data.SubscribeBtnActionData;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The item click pingback service (GetInterfaceTools.getIClickPingbackUtils2, created by name with
 * no arguments): a click map is ClickCommonPingback's BI info of the item (rpage, block, rseat,
 * lines, lists) with t 20 and the item's qipu id (r) and channel (c1); the old form goes to
 * PingBack's LongYuan path, the new form ("pt_tab_" rpage, "bt_" block) to its mirror path.
 * Also the click pingback values of the home's cards: the rpage of the current tab, in the old
 * form ("tab_" + tab name, as HomePingbackHelper.getFirstRpage writes it) and the new one
 * ("pt_tab_", as PingbackActionPolicy writes it), and the BI pingback of an unordered feed item.
 */
public class ClickPingbackUtils2 extends PingbackService.PingbackServiceStub {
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

    /** Handles no click itself: CardActionPolicy.sendClickPingback then sends the common and new pingbacks. */
    @Override
    public boolean onItemClicking(Item item, Context context) {
        return false;
    }

    @Override
    public HashMap<String, String> composeCommonItemPingMap(Context context, String strTab, Item item, Object... objArr) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : ClickCommonPingback.composeClickBIInfo(strTab, item).entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        map.put("t", "20");
        if (item != null && item.getModel() != null) {
            map.put("r", JsonParamUtils.getString(item.getModel().getData(), "qipuId", ""));
            map.put("c1", JsonParamUtils.getString(item.getModel().getData(), "chnId", ""));
        }
        return map;
    }

    @Override
    public HashMap<String, String> newComposeCommonItemPingMap(Context context, String strTab, Item item, Object... objArr) {
        return toNewForm(composeCommonItemPingMap(context, strTab, item, objArr));
    }

    @Override
    public void newItemClickForPingbackPost(HashMap<String, String> pingbackModelMap) {
        PingBack.getInstance().postQYPingbackToMirror(pingbackModelMap);
    }

    @Override
    public void itemClickForPingbackPost(HashMap<String, String> pingbackModelMap) {
        PingBack.getInstance().postPingBackToLongYuan(pingbackModelMap);
    }

    /** The common map with the block and lines the clicked view gives. */
    private HashMap<String, String> composeClickInfoMap(Context context, ClickPingbackInfo clickInfo, Item item, String rseat) {
        HashMap<String, String> map = composeCommonItemPingMap(context, rseat, item);
        String block = TextUtils.isEmpty(clickInfo.getBlock()) ? clickInfo.getCardShowBlock() : clickInfo.getBlock();
        if (!TextUtils.isEmpty(block)) {
            map.put("block", "card_" + block);
        }
        if (!TextUtils.isEmpty(clickInfo.getLine())) {
            map.put("line", clickInfo.getLine());
        }
        if (!TextUtils.isEmpty(clickInfo.getCardLine())) {
            map.put("cardline", clickInfo.getCardLine());
        }
        if (!TextUtils.isEmpty(clickInfo.getAllLine())) {
            map.put("allline", clickInfo.getAllLine());
        }
        return map;
    }

    private HashMap<String, String> toNewForm(HashMap<String, String> map) {
        map.put("rpage", "pt_tab_" + PingBackCollectionFieldUtils.getTabName());
        map.put("block", "bt_" + map.get("block"));
        return map;
    }

    @Override
    public void composeClickForPingbackPost(Context context, ClickPingbackInfo clickInfo, Item item) {
        itemClickForPingbackPost(composeClickInfoMap(context, clickInfo, item, String.valueOf(clickInfo.getBlockIndex())));
    }

    @Override
    public void composeClickForPingbackPost2(Context context, ClickPingbackInfo clickInfo, Item item) {
        newItemClickForPingbackPost(toNewForm(composeClickInfoMap(context, clickInfo, item, String.valueOf(clickInfo.getBlockIndex()))));
    }

    @Override
    public void composeAILookClickForPingbackPost(Context context, ClickPingbackInfo clickInfo, Item item) {
        itemClickForPingbackPost(composeClickInfoMap(context, clickInfo, item, String.valueOf(clickInfo.getPosition())));
    }

    @Override
    public void vipInfoClickForPingbackPost(Context context, ClickPingbackInfo pingbackInfo, Item item, String type, String vipCard) {
        itemClickForPingbackPost(composeClickInfoMap(context, pingbackInfo, item, vipCard));
    }

    @Override
    public void vipInfoClickForPingbackPost2(Context context, ClickPingbackInfo pingbackInfo, Item item, String type, String vipCard) {
        newItemClickForPingbackPost(toNewForm(composeClickInfoMap(context, pingbackInfo, item, vipCard)));
    }

    @Override
    public void subscribeClickForPingbackPost(Context context, SubscribeBtnActionData action, Item item) {
        HashMap<String, String> map = composeCommonItemPingMap(context, getSubscribeRseat(action), item);
        map.put("block", getSubscribeBlock(action));
        map.put("r", action.getQpId());
        map.put("c1", String.valueOf(action.getChnId()));
        map.put("line", String.valueOf(action.getLine()));
        map.put("cardline", String.valueOf(action.getCardLine() + 1));
        map.put("allline", action.getAllLine());
        itemClickForPingbackPost(map);
    }

    @Override
    public String getSubscribeRseat(SubscribeBtnActionData action) {
        return String.valueOf(action.getPos() + 1);
    }

    @Override
    public String getSubscribeBlock(SubscribeBtnActionData action) {
        return "card_" + action.getCardId();
    }

    @Override
    public void setGuessAIRecommendClickIndex(int index) {
        // no pingback of this service reads the recommended item's index
    }

    @Override
    public HashMap<String, String> composeCommonPingbackInfo(Context context, String fromEvent, Item item) {
        return composeCommonItemPingMap(context, fromEvent, item);
    }

    /** Keeps the item's click BI values (with ext over them) for the player's ext1 (PingbackUtils2.getBI_Ext1). */
    @Override
    public void saveBIInfoForClick(HashMap<String, String> ext, Item item) {
        Map<String, String> bi = composeCommonItemPingMap(null, ext == null ? "" : ext.get("rseat"), item);
        if (ext != null) {
            bi.putAll(ext);
        }
        PingbackUtils2.saveRPage(bi.get("rpage"));
        PingbackUtils2.saveBlock(bi.get("block"));
        PingbackUtils2.saveRseat(bi.get("rseat"));
        PingbackUtils2.saveStationId(bi.get("sub_station_id"));
        PingbackUtils2.saveTabResource(bi.get("tabresource"));
        PingbackUtils2.saveTabId(bi.get("tab_id"));
        PingbackUtils2.saveCount(bi.get("count"));
        PingbackUtils2.saveLine(bi.get("line"));
        PingbackUtils2.saveCardLine(bi.get("cardline"));
        PingbackUtils2.saveAllLine(bi.get("allline"));
        PingbackUtils2.saveBiCardRank(bi.get("cardrank"));
        PingbackUtils2.saveBiCardPostList(bi.get("cardpostlist"));
        PingbackUtils2.saveBiResourceList(bi.get("resourcelist"));
        PingbackUtils2.saveBiC1List(bi.get("c1list"));
        PingbackUtils2.saveSessionId(bi.get("sessionid"));
        PingbackUtils2.saveBiCardId(bi.get("cardid"));
        PingbackUtils2.saveBiCardResource(bi.get("cardresource"));
        PingbackUtils2.saveBiCardName(bi.get("cardname"));
        PingbackUtils2.savePicType(bi.get("pictype"));
        PingbackUtils2.saveTitleType(bi.get("titletype"));
        PingbackUtils2.saveBI_Pingback(bi.get("bi_pingback"));
    }

    @Override
    public void composeTabInfo(Context context, HashMap<String, String> pingbackModelMap) {
        pingbackModelMap.put("rpage", "tab_" + PingBackCollectionFieldUtils.getTabName());
        pingbackModelMap.put("count", PingBackCollectionFieldUtils.getTabIndex());
    }

    /** An inserted card's click: the item's BI values (rseat its place in the card) and its qipu id, for the player. */
    @Override
    public void saveEx1ForPlayerFromInsertCard(Item item, int page, String strItemName, String tabSrc, int pos,
                                               String fromCardInfo) {
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("rseat", String.valueOf(page + 1));
        saveBIInfoForClick(ext, item);
        PingbackUtils2.saveQipuId(strItemName);
    }
}
