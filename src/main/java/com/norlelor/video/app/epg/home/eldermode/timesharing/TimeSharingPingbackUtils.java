/*
 * Sends click pingbacks for items of a time-sharing play card and stores BI pingback fields
 * through PingbackUtils2. Both click methods derive the block from the card model's name, fill a
 * common item map from the click pingback helper, overwrite a few keys and post it. They differ in
 * which helper pair, rpage and block prefix they use. saveBiPingbackForPlayer instead reads one
 * body item of the card model, clears the stored BI values and writes a fresh set. The card and
 * context given to the constructor are the only state, and this class never replaces them.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.utils.JsonParamUtils;
import com.sccngitv.rzd.R;

import java.util.Map;
import java.util.HashMap;

public class TimeSharingPingbackUtils {
    private Card card = null;
    private Context context = null;

    /**
     * The card is the source of every block name and BI field; the context is used to build the
     * pingback maps and to read the elder tab text.
     */
    public TimeSharingPingbackUtils(Card card, Context context) {
        this.card = card;
        this.context = context;
    }

    /**
     * rseat, chnId and qpId go into the map as rseat, c1 and r, while biRseat goes only to the map
     * builder. A null card or model stops before anything is sent.
     */
    public void postTabClickPingback(String rseat, String chnId, String qpId, Item item, String biRseat) {
        try {
            // rpage is "tab_" plus the localized elder text. A null context throws here and is
            // handled by the catch below.
            String rpage = "tab_" + this.context.getString(R.string.text_elder);
            if (this.card == null || this.card.getModel() == null) {
                LogUtils.e("Elder/TSPlayPingbackUtils", "postClickPingback: mCard is null");
                return;
            }
            String block = "card_" + this.card.getModel().getName();
            // The prefix makes block non-empty even when the name is empty, so this title fallback
            // never runs.
            if (TextUtils.isEmpty(block)) {
                block = "card_" + this.card.getModel().getTitle();
            }
            HashMap<String, String> composeCommonItemPingMap = GetInterfaceTools.getIClickPingbackUtils2().composeCommonItemPingMap(this.context, biRseat, item);
            // These puts come after the map is composed, so they replace any value the helper
            // already set under the same keys.
            composeCommonItemPingMap.put("rpage", rpage);
            composeCommonItemPingMap.put("block", block);
            composeCommonItemPingMap.put("rseat", rseat);
            composeCommonItemPingMap.put("c1", chnId);
            composeCommonItemPingMap.put("r", qpId);
            GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(composeCommonItemPingMap);
            LogUtils.d("Elder/TSPlayPingbackUtils", "postTabClickPingback ： block = ", block, ", rseat = ", rseat, ",", " c1 = ", chnId, ", r = ", qpId, ", line = ", composeCommonItemPingMap.get("line"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Elder/TSPlayPingbackUtils", "postTabClickPingback error： ", e.toString());
        }
    }

    /**
     * Mirrors postTabClickPingback but uses the helper's newCompose and newItemClick pair, a fixed
     * rpage of "pt_tab_elder" and a "bt_card_" block prefix.
     */
    public void postBtClickPingback(String rseat, String chnId, String qpId, Item item, String biRseat) {
        try {
            if (this.card == null || this.card.getModel() == null) {
                LogUtils.e("Elder/TSPlayPingbackUtils", "postClickPingback: mCard is null");
                return;
            }
            String block = "bt_card_" + this.card.getModel().getName();
            if (TextUtils.isEmpty(block)) {
                block = "bt_card_" + this.card.getModel().getTitle();
            }
            HashMap<String, String> newComposeCommonItemPingMap = GetInterfaceTools.getIClickPingbackUtils2().newComposeCommonItemPingMap(this.context, biRseat, item);
            newComposeCommonItemPingMap.put("rpage", "pt_tab_elder");
            newComposeCommonItemPingMap.put("block", block);
            newComposeCommonItemPingMap.put("rseat", rseat);
            newComposeCommonItemPingMap.put("c1", chnId);
            newComposeCommonItemPingMap.put("r", qpId);
            GetInterfaceTools.getIClickPingbackUtils2().newItemClickForPingbackPost(newComposeCommonItemPingMap);
            LogUtils.d("Elder/TSPlayPingbackUtils", "postTabClickPingback ： block = ", block, ", rseat = ", rseat, ",", " c1 = ", chnId, ", r = ", qpId, ", line = ", newComposeCommonItemPingMap.get("line"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Elder/TSPlayPingbackUtils", "postTabClickPingback error： ", e.toString());
        }
    }

    /**
     * i is an index into the card model's body items. For example, i = 0 saves the fields for the
     * first item.
     */
    public void saveBiPingbackForPlayer(int i) {
        if (this.card == null || this.card.getModel() == null) {
            LogUtils.e("Elder/TSPlayPingbackUtils", "saveBiPingbackForPlayer: mCard is null");
            return;
        }
        CardInfoModel model = this.card.getModel();
        // Unlike the click pingbacks, rpage here comes from the tab HomePingbackHelper reports as
        // current.
        String rpage = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        String block = "card_" + this.card.getModel().getName();
        if (TextUtils.isEmpty(block)) {
            block = "card_" + this.card.getModel().getTitle();
        }
        ItemInfoModel itemInfoModel = null;
        Album album = null;
        try {
            // An index out of range, a missing body or data that can't convert to EPGData is
            // caught. If the item itself was fetched, the method carries on with album left null,
            // so itemList and c1 are saved as empty strings.
            itemInfoModel = model.getBody().getItems().get(i);
            album = itemInfoModel.getData().toJavaObject(EPGData.class).toAlbum();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("Elder/TSPlayPingbackUtils", "saveBiPingbackForPlayer getItemInfoModel error");
        }
        if (itemInfoModel == null) {
            return;
        }
        String tabResource = HomePingbackHelper.getInstance().getCurrentTabId();
        Map<String, String> bi_pingback = model.getBI_pingback();
        String area;
        String eventId;
        String bucket;
        String cardName;
        String cardId;
        String cardResource;
        // Without a BI map every card field falls back to an empty string. With a map, a missing
        // key yields null for that field.
        if (bi_pingback != null) {
            area = bi_pingback.get("area");
            eventId = bi_pingback.get("event_id");
            bucket = bi_pingback.get("bucket");
            cardName = bi_pingback.get("cardname");
            bi_pingback.get("block_title");
            cardId = bi_pingback.get("cardid");
            cardResource = bi_pingback.get("cardresource");
        } else {
            cardResource = "";
            area = "";
            eventId = "";
            bucket = "";
            cardName = "";
            cardId = "";
        }
        // count is one more than the helper's current count, and the helper is then advanced. For
        // example, a stored "4" saves "5".
        String count = String.valueOf(StringUtils.parseInt(HomePingbackHelper.getInstance().getCount()) + 1);
        HomePingbackHelper.getInstance().increaseCount();
        String itemList = album != null ? album.qpId : "";
        CardInfoModel.BI_Item bI_Item = itemInfoModel.getData() != null ? itemInfoModel.getData().getObject("BI_item", CardInfoModel.BI_Item.class) : null;
        // Items without a BI_item object report a rec source of "1".
        String recSource = bI_Item != null ? bI_Item.rec_source : "1";
        String valueOf = album != null ? String.valueOf(album.chnId) : "";
        String title = model.getTitle();
        JSONObject pingback;
        String picType;
        if (itemInfoModel != null) {
            pingback = itemInfoModel.getPingback();
            picType = JsonParamUtils.getString(pingback, "pictype", "");
        } else {
            picType = "";
            pingback = null;
        }
        String titleType;
        if (itemInfoModel != null) {
            pingback = itemInfoModel.getPingback();
            titleType = JsonParamUtils.getString(pingback, "titletype", "");
        } else {
            titleType = "";
        }
        // biPingback comes from the item's own pingback JSON, not from the card's BI map read
        // above.
        String biPingback = pingback != null ? pingback.getString("bi_pingback") : "";
        // Stored BI values and refresh pingback state are cleared first, so no value from an
        // earlier save stays next to the new set.
        PingbackUtils2.clearBiPreference();
        RefreshPingback.clear();
        PingbackUtils2.saveRPage(rpage);
        PingbackUtils2.saveBlock(block);
        PingbackUtils2.saveTabResource(tabResource);
        PingbackUtils2.saveBiArea(area);
        PingbackUtils2.saveBiEventId(eventId);
        PingbackUtils2.saveBiBucket(bucket);
        PingbackUtils2.saveCount(count);
        // Line, card line, all line and card rank are always saved as "1", whatever index was
        // passed.
        PingbackUtils2.saveLine("1");
        PingbackUtils2.saveCardLine("1");
        PingbackUtils2.saveAllLine("1");
        PingbackUtils2.saveBiCardRank("1");
        PingbackUtils2.saveBiItemList(itemList);
        PingbackUtils2.saveBiResourceList(recSource);
        PingbackUtils2.saveBiC1List(valueOf);
        PingbackUtils2.saveBiCardName(cardName);
        // The card title is what gets stored as the session id.
        PingbackUtils2.saveSessionId(title);
        PingbackUtils2.saveBiCardId(cardId);
        PingbackUtils2.saveBiCardResource(cardResource);
        PingbackUtils2.savePicType(picType);
        PingbackUtils2.saveTitleType(titleType);
        PingbackUtils2.saveBI_Pingback(biPingback);
        PingbackUtils2.saveColumn("");
    }
}
