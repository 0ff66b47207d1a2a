/*
 * Builds and sends pingback parameter maps for background-play cards and their items on a home
 * tab. getPlayerPingBackList merges default, card and BI fields into one base object and lays it
 * over each item's JSON. The result is keyed by the item's related preview album tvQid and stored
 * as JSON strings. sendAndSaveItemClickPingback posts a click map to two endpoints and then
 * rewrites the PingbackUtils2 cache with the values it sent. sendItemShowPingBack posts a show map
 * to the mirror endpoint only. Tab, event, area and bucket context is read at call time from the
 * HomePingbackHelper singleton and PingBackCollectionFieldUtils.
 */
package com.norlelor.video.app.epg.ui.bgplay.pingback;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab.ITabInfo;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BgPlayPingBackUtils {
    public static boolean enabled;

    /**
     * Adds "c1" (album chnId) and "qpid" (album qpId) to the caller's map. When the item is null
     * or its EPG data does not parse, the map is left without these keys and nothing is thrown.
     */
    private static void putAlbumParams(ItemInfoModel itemInfoModel, Map<String, String> paramsMap) {
        if (itemInfoModel == null) {
            LogUtils.e("BgPlayPingBackUtils", "getC1: itemInfoModel is null");
            return;
        }

        EPGData epgData = BgPlayDataUtils.parseEpgData(itemInfoModel);
        if (epgData != null) {
            Album album = epgData.toAlbum();
            paramsMap.put("c1", String.valueOf(album.chnId));
            paramsMap.put("qpid", String.valueOf(album.qpId));
        }
    }

    /**
     * Puts related_qipuids first and then the album keys, so a map for an item without EPG data
     * holds only related_qipuids.
     */
    private static Map<String, String> buildRelatedParams(@NonNull ItemInfoModel itemInfoModel) {
        Map<String, String> params = new HashMap<>(1);
        params.put("related_qipuids", BgPlayDataUtils.getShortVideoAlbumId(itemInfoModel));
        putAlbumParams(itemInfoModel, params);
        return params;
    }

    /**
     * Prefixes the collected tab name, so a tab name "movie" gives "tab_movie"; the click pingback
     * uses this rpage and caches it.
     */
    public static String getTabRPage() {
        return "tab_" + PingBackCollectionFieldUtils.getTabName();
    }

    /**
     * Public entry for item-level params; it returns a new map on each call.
     */
    public static Map<String, String> getItemParams(@NonNull ItemInfoModel itemInfoModel) {
        return buildRelatedParams(itemInfoModel);
    }

    /**
     * Starts from a copy of every entry in the card's BI map, then overwrites area, event_id,
     * bucket, cardname and cardresource. With no BI map, all five are empty strings and the
     * helper's values are not used.
     */
    private static JSONObject buildBiParams(CardInfoModel cardInfoModel) {
        String area = "";
        String eventId = "";
        String bucket = "";
        String cardName = "";
        String cardResource = "";

        JSONObject jsonO = new JSONObject();
        Map<String, String> biPingbackMap = cardInfoModel.getBI_pingback();
        if (biPingbackMap != null) {
            jsonO.putAll(biPingbackMap);
            area = biPingbackMap.get("area");
            eventId = biPingbackMap.get("event_id");
            bucket = biPingbackMap.get("bucket");
            cardName = biPingbackMap.get("cardname");
            cardResource = biPingbackMap.get("cardType");

            // An empty card area means the helper's area, event id and bucket are used alone.
            // Otherwise each helper value is appended after a comma, e.g. card area "a1" and
            // helper area "h1" give "a1,h1".
            if (StringUtils.isEmpty(area)) {
                area = HomePingbackHelper.getInstance().getArea();
                eventId = HomePingbackHelper.getInstance().getEventId();
                bucket = HomePingbackHelper.getInstance().getBucket();
            } else {
                area += "," + HomePingbackHelper.getInstance().getArea();
                eventId += "," + HomePingbackHelper.getInstance().getEventId();
                bucket += "," + HomePingbackHelper.getInstance().getBucket();
            }
        }
        jsonO.put("area", area);
        jsonO.put("event_id", eventId);
        jsonO.put("bucket", bucket);
        // A null or empty name becomes "" so the JSON always holds a string for this key.
        jsonO.put("cardname", TextUtils.isEmpty(cardName) ? "" : cardName);
        // The value read from the card's "cardType" key is written out as "cardresource". The
        // original "cardType" entry from the copy stays as well.
        jsonO.put("cardresource", !TextUtils.isEmpty(cardResource) ? cardResource : "");
        return jsonO;
    }

    /**
     * rpage here comes from the helper's current tab name, not from PingBackCollectionFieldUtils
     * as in getTabRPage. session_id is the card title, or "" when the title is empty.
     */
    private static JSONObject buildCardParams(CardInfoModel cardInfoModel) {
        JSONObject jsonO = new JSONObject();
        String rpage = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        String block = "card_" + PingbackUtils2.getCardShowBlockValue(cardInfoModel);
        String tabResource = HomePingbackHelper.getInstance().getCurrentTabId();
        String sessionId = cardInfoModel.getTitle();
        String cardId = String.valueOf(cardInfoModel.getId());

        jsonO.put("rpage", rpage);
        jsonO.put("block", block);
        jsonO.put("tabresource", tabResource);
        jsonO.put("session_id", TextUtils.isEmpty(sessionId) ? "" : sessionId);
        jsonO.put("cardid", cardId);

        return jsonO;
    }

    /**
     * The line, cardline, allline and cardrank fields are fixed at "1" and several others are
     * empty strings. Only count and tab_id come from the helper.
     */
    private static JSONObject buildDefaultParams() {
        JSONObject jsonO = new JSONObject();
        jsonO.put("count", HomePingbackHelper.getInstance().getCount());
        jsonO.put("line", "1");
        jsonO.put("cardline", "1");
        jsonO.put("allline", "1");
        jsonO.put("cardrank", "1");
        jsonO.put("restype", "");
        jsonO.put("column", "");
        jsonO.put("rseat", "");
        jsonO.put("sub_station_id", "");
        jsonO.put("tab_id", String.valueOf(HomePingbackHelper.getInstance().getTabId()));
        jsonO.put("search_word", "");

        return jsonO;
    }

    /**
     * Returns the preview album's tvQid paired with the item's JSON, or null. Null comes back when
     * the item is null, its EPG data does not parse, or "relatedEpg" is missing or unparseable. An
     * exception while parsing is caught and logged, which leaves an album null and so also yields
     * null.
     */
    private static Pair<String, JSONObject> getItemPingBackPair(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            LogUtils.e("BgPlayPingBackUtils", "getItemPingBackParams: itemInfoModel is null");
            return null;
        }

        Album album = null;
        Album previewAlbum = null;
        EPGData epgData = null;
        try {

            epgData = BgPlayDataUtils.parseEpgData(itemInfoModel);

            if (epgData == null) {
                LogUtils.e("BgPlayPingBackUtils", "getItemPingBackParams: epgData is null");
                return null;
            }

            album = epgData.toAlbum();

            JSONObject albumJsonObject = JsonParamUtils.getJSONObject(itemInfoModel.getData(), "relatedEpg", null);
            if (albumJsonObject != null) {
                EPGData previewEpgData = albumJsonObject.toJavaObject(EPGData.class);
                if (previewEpgData != null) {
                    previewAlbum = previewEpgData.toAlbum();
                } else {
                    LogUtils.e("BgPlayPingBackUtils", "getItemPingBackParams: previewAlbum is null");
                }
            } else {
                LogUtils.e("BgPlayPingBackUtils", "getItemPingBackParams: albumJsonObject is null");
            }
        } catch (Exception e) {
            LogUtils.i("BgPlayPingBackUtils", "getItemPingBackParams: exception: ", e);
        }

        // Both albums are required: the main album supplies itemlist and the preview album
        // supplies the map key.
        if (album == null || previewAlbum == null) {
            LogUtils.e("BgPlayPingBackUtils", "getItemPingBackParams: invalid data, album is null, previewAlbum is null");
            return null;
        }

        String itemList = album.qpId;
        String recSource = "1";
        if (itemInfoModel.getData() != null) {
            CardInfoModel.BI_Item biItem = itemInfoModel.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
            // rec_source defaults to "1" only when there is no data or no BI_item. A BI_item
            // present without rec_source gives null.
            recSource = biItem != null ? biItem.rec_source : "1";
        }
        String c1List = String.valueOf(epgData.chnId);

        JSONObject jsonO1 = new JSONObject();
        jsonO1.put("itemlist", itemList);
        jsonO1.put("resourcelist", recSource);
        jsonO1.put("c1list", c1List);
        // The item's pingback and then pingback2 are copied over the three fixed keys. A key
        // present in both ends with the pingback2 value.
        JSONObject pingback = itemInfoModel.getPingback();
        if (pingback != null) {
            jsonO1.putAll(pingback);
        }
        JSONObject pingback2 = itemInfoModel.getPingback2();
        if (!ListUtils.isEmpty(pingback2)) {
            jsonO1.putAll(pingback2);
        }

        return Pair.create(previewAlbum.tvQid, jsonO1);
    }

    /**
     * Maps each usable item's tvQid to its JSON and stamps "cardpostlist" with its 1-based index
     * in the full list. Skipped items still count, so valid items at indexes 0 and 2 get "1" and
     * "3". Items sharing a tvQid keep only the last one.
     */
    private static Map<String, JSONObject> buildItemJsonMap(List<ItemInfoModel> list) {
        Map<String, JSONObject> dataMap = new HashMap<>();
        if (ListUtils.isEmpty(list)) {
            LogUtils.e("BgPlayPingBackUtils", "getItemPingBackParams: list is empty");
            return dataMap;
        }

        for (int index = 0; index < list.size(); index++) {
            ItemInfoModel itemInfoModel = list.get(index);

            Pair<String, JSONObject> pair = getItemPingBackPair(itemInfoModel);
            if (pair != null) {
                JSONObject jsonO = pair.second;
                jsonO.put("cardpostlist", String.valueOf(index + 1));
                dataMap.put(pair.first, jsonO);
            }
        }

        return dataMap;
    }

    /**
     * For a BI tab whose name is longer than three characters, the first three characters are
     * dropped and "pt_aitab_" is prefixed, e.g. "abcdef" gives "pt_aitab_def". Every other case
     * gives "pt_tab_" plus the full name.
     */
    private static String getPtTabName() {
        String ptTabName = PingBackCollectionFieldUtils.getTabName();
        ITabInfo tab = HomePingbackHelper.getInstance().getCurrentTab();
        if (tab instanceof TabInfo) {
            TabInfo tabInfo = (TabInfo) tab;
            if (tabInfo != null && HomePingbackHelper.getInstance().isBiTab(tabInfo.getTabFunType()) && !StringUtils.isEmpty(ptTabName) &&
                    ptTabName.length() > 3) {
                return "pt_aitab_" + ptTabName.substring(3);
            }
        }

        return "pt_tab_" + ptTabName;
    }

    /**
     * Returns a map of preview tvQid to a serialized item JSON. It is empty when the card is null,
     * has no items, or no item yields a pair. Entries follow the iteration order of the HashMap
     * built by buildItemJsonMap.
     */
    public static HashMap<String, String> getPlayerPingBackList(CardInfoModel cardInfoModel) {
        long start = SystemClock.elapsedRealtime();
        HashMap<String, String> paramsMap = new LinkedHashMap<>();
        if (cardInfoModel == null) {
            LogUtils.e("BgPlayPingBackUtils", "cardInfoModel is null");
            return paramsMap;
        }

        // The merge order decides conflicts: BI fields override card fields, and card fields
        // override defaults.
        JSONObject baseParams = new JSONObject();
        baseParams.putAll(buildDefaultParams());
        baseParams.putAll(buildCardParams(cardInfoModel));
        baseParams.putAll(buildBiParams(cardInfoModel));

        if (cardInfoModel.getBody() == null || cardInfoModel.getBody() == null
                || ListUtils.isEmpty(cardInfoModel.getBody().getItems())) {
            LogUtils.e("BgPlayPingBackUtils", "getItems() is null");
            return paramsMap;
        }

        Map<String, JSONObject> dataMap = buildItemJsonMap(cardInfoModel.getBody().getItems());
        if (ListUtils.isEmpty(dataMap)) {
            LogUtils.e("BgPlayPingBackUtils", "itemJsonMap is null");
            return paramsMap;
        }

        for (String qpId : dataMap.keySet()) {

            JSONObject jsonO = dataMap.get(qpId);
            if (jsonO != null) {
                // The base params are applied after the item's own keys, so base values win over
                // same-named keys from the item pingback. Each item JSON is changed in place
                // before it is serialized.
                jsonO.putAll(baseParams);

                paramsMap.put(qpId, jsonO.toJSONString());
            }
        }

        // The elapsed time since entry is logged in milliseconds from the monotonic clock.
        LogUtils.d("BgPlayPingBackUtils", "getPlayerPingBackList: took time: ", SystemClock.elapsedRealtime() - start);
        return paramsMap;
    }

    /**
     * 发送点击item的pingback，同时把上报参数缓存下来
     */
    public static void sendAndSaveItemClickPingback(CardInfoModel cardInfoModel, ItemInfoModel itemInfoModel, int cardIndex,
                                                    int t, int allt, String rseat) {
        // Returns before sending or caching anything when the card, the item or the item's EPG
        // data is missing, so the previous cache stays.
        if (cardInfoModel == null || itemInfoModel == null) {
            LogUtils.e("BgPlayPingBackUtils", "sendAndSaveItemClickPingback: cardInfoModel or itemInfoModel is null");
            return;
        }

        // rpage comes from PingBackCollectionFieldUtils here, while the block uses the same
        // "card_" form as buildCardParams.
        String rpage = getTabRPage();
        String block = "card_" + PingbackUtils2.getCardShowBlockValue(cardInfoModel);

        EPGData epgData = BgPlayDataUtils.parseEpgData(itemInfoModel);
        if (epgData == null) {
            LogUtils.e("BgPlayPingBackUtils", "sendAndSaveItemClickPingback: epgData is null");
            return;
        }

        Album album = epgData.toAlbum();
        String c1List = String.valueOf(album.chnId);
        String itemList = album.qpId;


        String tabResource = HomePingbackHelper.getInstance().getCurrentTabId();

        String area = "";
        String eventId = "";
        String bucket = "";
        String cardType = "";
        // Merges area, event id and bucket the same way as buildBiParams, and they stay "" when
        // the card has no BI map.
        Map<String, String> biPingbackMap = cardInfoModel.getBI_pingback();
        if (biPingbackMap != null) {
            area = biPingbackMap.get("area");
            eventId = biPingbackMap.get("event_id");
            bucket = biPingbackMap.get("bucket");
            cardType = biPingbackMap.get("cardType");

            if (StringUtils.isEmpty(area)) {
                area = HomePingbackHelper.getInstance().getArea();
                eventId = HomePingbackHelper.getInstance().getEventId();
                bucket = HomePingbackHelper.getInstance().getBucket();
            } else {
                area += "," + HomePingbackHelper.getInstance().getArea();
                eventId += "," + HomePingbackHelper.getInstance().getEventId();
                bucket += "," + HomePingbackHelper.getInstance().getBucket();
            }

        }

        String e = HomePingbackHelper.getInstance().getCurrentEventId();
        String tm = String.valueOf(t);
        String alltm = String.valueOf(allt);
        // count, tnord and cardpostlist are all the 1-based card index, e.g. cardIndex 0 gives "1"
        // for each.
        String count = String.valueOf(cardIndex + 1);
        String tnord = String.valueOf(cardIndex + 1);
        String cardPostList = String.valueOf(cardIndex + 1);

        String recSource = "1";
        // resourcelist falls back to "1" when the item has no data or no BI_item.
        if (itemInfoModel.getData() != null) {
            CardInfoModel.BI_Item biItem = itemInfoModel.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
            recSource = biItem != null ? biItem.rec_source : "1";
        }

        String sessionId = cardInfoModel.getTitle();
        String cardId = String.valueOf(cardInfoModel.getId());

        String bi_pingback = "";
        String picType = "";
        String titleType = "";
        JSONObject pingbackJSON = itemInfoModel.getPingback();
        // bi_pingback is read raw and can be null; pictype and titletype default to "".
        if (pingbackJSON != null) {
            bi_pingback = pingbackJSON.getString("bi_pingback");
            picType = JsonParamUtils.getString(pingbackJSON, "pictype", "");
            titleType = JsonParamUtils.getString(pingbackJSON, "titletype", "");
        }

        // cardType defaults to "01" when the BI map is absent or has no cardType.
        if (TextUtils.isEmpty(cardType)) {
            cardType = "01";
        }

        PingBackParams params = new PingBackParams();
        params.add("t", "20")
                .add("rt", "i")
                .add("rpage", rpage)
                .add("block", block)
                .add("rseat", rseat)
                .add("c1", c1List)
                .add("r", itemList)
                .add("tabresource", tabResource)
                .add("area", area)
                .add("event_id", eventId)
                .add("bucket", bucket)
                .add("count", count)
                .add("e", e)
                .add("td", "")
                .add("tm", tm)
                .add("alltm", alltm)
                .add("isad", "0")
                .add("line", "1")
                .add("cardline", "1")
                .add("allline", "1")
                .add("cardrank", "1")
                .add("cardpostlist", cardPostList)
                .add("itemlist", itemList)
                .add("resourcelist", recSource)
                .add("c1list", c1List)
                .add("session_id", sessionId)
                .add("cardid", cardId)
                .add("cardresource", cardType)
                .add("pictype", picType)
                .add("titletype", titleType)
                .add("related_qipuids", BgPlayDataUtils.getShortVideoAlbumId(itemInfoModel))
                .add("bi_pingback", bi_pingback);
        // The item's pingback2 entries are added after all fixed entries, in the key order of that
        // JSON object.
        JSONObject pingback2 = itemInfoModel.getPingback2();
        if (!ListUtils.isEmpty(pingback2)) {
            for (String key : pingback2.keySet()) {
                String value = pingback2.getString(key);
                params.add(key, value);
            }
        }

        // The map that is posted is a new HashMap copied before the mirror-only fields below are
        // added, so this post does not carry them.
        Map<String, String> paramsMap = params.build();
        HashMap<String,String> paramsMap1 = new HashMap<>(paramsMap);
        LogUtils.d("BgPlayPingBackUtils","send click pingback: postPingBackToLongYuan--> paramsMap=", JSON.toJSONString(paramsMap1));
        PingBack.getInstance().postPingBackToLongYuan(paramsMap1);

        // Continues from the same params to add ce and tnord and to give rpage (the pt_ tab name)
        // and block (prefixed "bt_") new values for the mirror post.
        PingBackParams params2 = params
                .add("ce", HomePingbackHelper.getInstance().getCurrentEventId())
                .add("tnord", tnord) // 在本块位置
                .add("rpage", getPtTabName())
                .add("block", "bt_" + block);
        Map<String, String> paramsMap2 = params2.build();
        LogUtils.d("BgPlayPingBackUtils", "send click pingback: postQYPingbackToMirror--> paramsMap2=", JSON.toJSONString(paramsMap2));
        PingBack.getInstance().postQYPingbackToMirror(paramsMap2);

        // 清空之前缓存的BI参数
        PingbackUtils2.clearBiPreference();

        // 保存到缓存中
        PingbackUtils2.saveRPage(rpage);
        // The cached values match what was just sent, with fixed "1" positions, an empty column
        // and the helper's tab id. Clearing first means no key from an earlier click outlives this
        // one.
        PingbackUtils2.saveBlock(block);
        PingbackUtils2.saveTabResource(tabResource);
        PingbackUtils2.saveBiArea(area);
        PingbackUtils2.saveBiEventId(eventId);
        PingbackUtils2.saveBiBucket(bucket);

        PingbackUtils2.saveCount(count);
        PingbackUtils2.saveLine("1");
        PingbackUtils2.saveCardLine("1");
        PingbackUtils2.saveAllLine("1");
        PingbackUtils2.saveBiCardRank("1");
        PingbackUtils2.saveBiItemList(itemList);
        PingbackUtils2.saveBiResourceList(recSource);
        PingbackUtils2.saveBiC1List(c1List);
        PingbackUtils2.saveSessionId(sessionId);
        PingbackUtils2.saveBiCardId(cardId);
        PingbackUtils2.saveBiCardResource(cardType);
        PingbackUtils2.savePicType(picType);
        PingbackUtils2.saveTitleType(titleType);
        PingbackUtils2.saveBI_Pingback(bi_pingback);
        PingbackUtils2.saveBiCardPostList(cardPostList);
        PingbackUtils2.saveColumn("");
        PingbackUtils2.saveTabId(String.valueOf(HomePingbackHelper.getInstance().getTabId()));
    }

    /**
     * Needs the item to sit in a card that sits in a page, and returns silently otherwise.
     * position is the card's 1-based index in its page, while count and cardpostlist come from the
     * cardIndex argument.
     */
    public static void sendItemShowPingBack(Item item, CardInfoModel  cardInfoModel, ItemInfoModel itemInfoModel,
                                            int cardIndex, String rseat, boolean isOnSelected) {
        if (item == null) {
            LogUtils.e("BgPlayPingBackUtils", "sendItemShowPingBack: item is null");
            return;
        }

        Card card = item.getParent();
        if (card == null) {
            LogUtils.e("BgPlayPingBackUtils", "sendItemShowPingBack: card is null");
            return;
        }

        Page page = card.getParent();
        if (page == null) {
            LogUtils.e("BgPlayPingBackUtils", "sendItemShowPingBack: page is null");
            return;
        }

        String rpage = getPtTabName();
        // The block value has no "card_" prefix here; it is added as "bt_card_" when the block
        // param is built.
        String block = PingbackUtils2.getCardShowBlockValue(cardInfoModel);
        String tabRes = HomePingbackHelper.getInstance().getCurrentTabId();
        String e = HomePingbackHelper.getInstance().getCurrentEventId();
        int position = page.getCardIndex(card) + 1;
        String count = String.valueOf(cardIndex + 1);
        String cardPostList = String.valueOf(cardIndex + 1);

        String c1List = "";
        String itemList = "";
        String resourcelist = "1";
        String reasonid = "";
        // Stops without posting when the EPG data does not parse, so c1list and itemlist are never
        // sent as empty strings.
        EPGData epgData = BgPlayDataUtils.parseEpgData(itemInfoModel);
        if (epgData == null) {
            LogUtils.e("BgPlayPingBackUtils", "sendItemShowPingBack: data is null");
            return;
        }

        Album album = epgData.toAlbum();
        c1List = String.valueOf(album.chnId);
        itemList = album.qpId;

        CardInfoModel.BI_Item biItem = null;
        if (itemInfoModel.getData() != null) {
            // BI_item is parsed from its string form here. Without it, resourcelist keeps "1" and
            // reasonid keeps "".
            biItem = JsonUtils.parseData(itemInfoModel.getData().getString("BI_item"), CardInfoModel.BI_Item.class);
        }
        if (biItem != null) {
            resourcelist = biItem.rec_source;
            reasonid = biItem.rec_reason;
        }

        PingBackParams params = new PingBackParams();
        // focus_type is "continue" when isOnSelected is true and "click" otherwise. rpage uses the
        // pt_ tab name.
        params.add("t", "36")
                .add("bstp", "1")
                .add("block", "bt_card_" + block)
                .add("qpid", itemList)
                .add("r", itemList)
                .add("c1", c1List)
                .add("line", "1")
                .add("cardline", "1")
                .add("ce", e)
                .add("count", count)
                .add("allline", "1")
                .add("cardrank", "1")
                .add("cardpostlist", cardPostList)
                .add("itemlist", itemList)
                .add("resourcelist", resourcelist)
                .add("c1list", c1List)
                .add("tabresource", tabRes)
                .add("reasonid", reasonid)
                .add("rpage", rpage)
                .add("position", String.valueOf(position))
                .add("rseat", rseat)
                .add("focus_type", isOnSelected ? "continue" : "click")
        ;

        // The item's pingback and then its pingback2 entries are added after the fixed fields,
        // each value read as a string.
        JSONObject pingbackJSON = itemInfoModel.getPingback();
        if (!ListUtils.isEmpty(pingbackJSON)) {
            for (String key : pingbackJSON.keySet()) {
                String value = pingbackJSON.getString(key);
                params.add(key, value);
            }
        }
        JSONObject pingback2 = itemInfoModel.getPingback2();
        if (!ListUtils.isEmpty(pingback2)) {
            for (String key : pingback2.keySet()) {
                String value = pingback2.getString(key);
                params.add(key, value);
            }
        }

        // The builder is passed to PingbackUtils2.setBiPingback2 with the card and cardIndex after
        // the item's own entries are added.
        PingbackUtils2.setBiPingback2(cardInfoModel, params, cardIndex);

        // Items that implement PingbackParamsProvider add their common params last, after all
        // other entries.
        if (item instanceof PingbackParamsProvider) {
            Map<String, String> pingbackCommon = ((PingbackParamsProvider) item).getCommonParams();
            if (pingbackCommon != null) {
                params.add(pingbackCommon);
            }
        }

        Map<String, String> paramsMap = params.build();
        LogUtils.d("BgPlayPingBackUtils", "sendItemShowPingBack: params=", JSON.toJSONString(paramsMap));
        // The show pingback goes to the mirror endpoint only, and nothing is cached, unlike the
        // click path.
        PingBack.getInstance().postQYPingbackToMirror(paramsMap);
    }
}
