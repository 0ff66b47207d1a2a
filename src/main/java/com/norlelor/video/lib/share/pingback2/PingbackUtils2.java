/*
 * Collects and formats BI analytics fields for pingback reporting from UI cards and items. A
 * static, thread-safe map holds one string per field key: the save methods write to it, the
 * getters read from it, and clearBiPreference empties it. getBI_Ext1 turns the current contents
 * into one JSON string and merges any cached unite pingback JSON over it. getBiMaps takes the
 * items on one card line and builds comma-joined lists such as item ids, positions and resource
 * sources, using checkBiFlag to decide which items count. The remaining helpers each derive one
 * value from an item or card: a resource type from a qipu id, an absolute line, a card rank, a
 * block name or a keep-one id.
 */
package com.norlelor.video.lib.share.pingback2;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit2.utils.SessionUtils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PingbackUtils2
{
    /**
     * Most of these constants are used both as keys in biCache and as field names in the JSON and
     * maps built here, so changing a value changes the reported field name; TAG is only the log
     * tag.
     */
    public static final String BI_AREA = "area";

    public static final String BI_BLOCK_TITLE = "block_title";

    public static final String BI_BUCKET = "bucket";

    public static final String BI_C1LIST = "c1list";

    public static final String BI_CARDID = "cardid";

    public static final String BI_CARDNAME = "cardname";

    public static final String BI_CARDPOSTLIST = "cardpostlist";

    public static final String BI_CARDRANK = "cardrank";

    public static final String BI_CARDRESOURCE = "cardresource";

    public static final String BI_EVENTID = "event_id";

    public static final String BI_ITEMLIST = "itemlist";

    public static final String BI_RESOURCELIST = "resourcelist";

    public static final String BI_SESSIONID = "sessionid";

    public static final String BLOCK = "block";

    public static final String TAB_ID = "tab_id";

    public static final String STATIONID = "sub_station_id";

    public static final String COLUMN = "column";

    public static final String TAG = "Pingback2Utils";

    public static final String CARDLINE = "cardline";

    public static final String LINE = "line";

    public static final String ALLLINE = "allline";

    public static final String COUNT = "count";

    public static final String PIC_TYPE = "pictype";

    public static final String TITLE_TYPE = "titletype";

    public static final String BI_PINGBACK = "bi_pingback";

    public static final String UNITE_BI_PINGBACK = "unite_bi_pingback";

    public static final String QIPUID = "qipuid";

    public static final String ISBICARD = "is_bi_card";

    public static final String RPAGE = "rpage";

    public static final String TAB_RESOURCE = "tabresource";

    public static final String SOURCE_KEEP_ONE = "keepone";

    public static final String RSEAT = "rseat";

    public static final String SEARCH_WORD = "search_word";

    public static final String REASONID = "reasonid";

    public static final String REFRESH_FROM = "req_timing";

    public static final String R_SOURCE_LIST = "r_source_list";

    /**
     * Shared by every static method in the process. ConcurrentHashMap rejects null values, which
     * is why putBiValue stores "" in place of null. The capacity of 20 is only an initial sizing
     * hint; more keys than that are stored without trouble.
     */
    private static Map<String, String> biCache = new ConcurrentHashMap<String, String>(20);

    public static void setBiPingbackV2(Card card, PingBackParams params, int line)
    {
        if (SessionUtils.isMultiModelCard(card) && card.getType() == 148) {
            // find the model that holds the given line and make the line relative to it
            CardInfoModel findModel = null;
            int lastLine = 0;
            for (int i = 0, size = card.getModelSize(); i < size; ++i) {
                CardInfoModel model = card.getModel(i);
                // A null model is skipped without adding to the running count, so later models
                // keep the numbering of the non-null ones before them.
                if (model == null) {
                    continue;
                }
                // getBody() is dereferenced without a check, so each non-null model needs a body;
                // a null item list counts as zero lines.
                int currentLine = lastLine + (model.getBody().getItems() != null ? model.getBody().getItems().size() : 0);
                if (line < currentLine) {
                    findModel = model;
                    line -= lastLine;
                    break;
                }
                lastLine = currentLine;
            }
            if (findModel != null) {
                setBiPingback2(findModel, params, line);
            } else {
                // Reached when the line is at or past the total item count of all models; nothing
                // is added to params.
                LogUtils.w(TAG, "setBiPingback2 warn: card=", card, " cardLine=", line);
            }
        } else {
            setBiPingback2(card.getModel(), params, line);
        }
    }

    /** 
     * 1. append all extends.pingback to outer pingback.
     * 2. append all extends.BI_item[cardLine] to outer pingback.BI_item
     */
    public static void setBiPingback2(CardInfoModel model, PingBackParams params, int cardLine)
    {
        if (model != null && model.getExtend() != null) {
            JSONObject extend = model.getExtend();
            JSONObject pingback = extend.getJSONObject("pingback");
            if (pingback != null) {
                // Every key of extend.pingback is copied into params in its string form, with ""
                // when the value is missing.
                for (String key : pingback.keySet()) {
                    params.add(key, JsonParamUtils.getString(pingback, key, ""));
                }
            }
            JSONObject biItem = extend.getJSONObject("BI_item");
            if (biItem != null) {
                JSONArray array = biItem.getJSONArray(String.valueOf(cardLine));
                String biJsonStr = array == null ? "" : array.toJSONString();
                if (!StringUtils.isEmpty(biJsonStr)) {
                    params.add("BI_item", biJsonStr);
                }
            }
        }
    }

    /**
     * Empties every cached field at once; until values are saved again, every getter returns null.
     */
    public static void clearBiPreference()
    {
        LogUtils.d(TAG, ">>>>> PingbackUtils2 - clearBiPreference");
        biCache.clear();
    }

    /**
     * Returns the cached BI fields as one JSON string. When the is_bi_card marker holds any
     * non-empty value, the marker is reset to "" and "" is returned, so a marker suppresses
     * exactly one call. Otherwise each field is read from biCache, resType is added as given, and
     * the unite pingback is merged in last. The session id is written under "session_id", which
     * differs from the BI_SESSIONID cache key.
     */
    public static String getBI_Ext1(String resType)
    {
        if (!StringUtils.isEmpty(getIsbicard())) {
            LogUtils.i(TAG, "not BI card jump AIPlay ,return null ext1");
            saveIsbicard("");
            return "";
        }
        JSONObject object = new JSONObject();
        object.clear();
        object.put(RPAGE, getRPage());
        object.put(BLOCK, getBlock());
        object.put(TAB_RESOURCE, getTabResource());
        object.put(BI_AREA, getBiArea());
        object.put(BI_EVENTID, getBiEventId());
        object.put(BI_BUCKET, getBiBucket());
        object.put(COUNT, getCount());
        object.put(LINE, getLine());
        object.put(CARDLINE, getCardLine());
        object.put(ALLLINE, getAllLine());
        object.put(BI_CARDRANK, getBiCardRank());
        object.put(BI_CARDPOSTLIST, getBiCardPostList());
        object.put(BI_ITEMLIST, getBiItemList());
        object.put(BI_RESOURCELIST, getBiResourceList());
        object.put(BI_C1LIST, getBiC1List());
        object.put("session_id", getBiSessionid());
        object.put(BI_CARDID, getBiCardId());
        object.put(BI_CARDRESOURCE, getBiCardResource());
        object.put(BI_CARDNAME, getBiCardName());
        object.put(PIC_TYPE, getPicType());
        object.put(TITLE_TYPE, getTitleType());
        object.put(BI_PINGBACK, getBI_Pingback());
        object.put("restype", resType);
        object.put(COLUMN, getColumn());
        object.put(RSEAT, getRseat());
        object.put(STATIONID, getStationid());
        object.put(TAB_ID, getTabId());
        object.put(SEARCH_WORD, getSearchWord());
        object.put(REFRESH_FROM, getRefreshFrom());
        // Must stay after all the puts: putAll overwrites existing keys, so the unite pingback
        // values replace same-named fields read from the cache.
        addUniteBiPingback(object);
        return object.toJSONString();
    }

    /**
     * Parses the cached unite pingback as a JSON object and copies all of its entries into object.
     * An empty or null cached value adds nothing, and so does a parse result of null.
     */
    private static void addUniteBiPingback(final JSONObject object)
    {
        String value = getUniteBiPingback();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        LogUtils.i(TAG, "addUniteBIPingback value is : ", value);
        JSONObject parsedObject = JSON.parseObject(value);
        if (parsedObject != null) {
            object.putAll(parsedObject);
        }
    }

    /**
     * Each getter of this kind returns the last value saved under its key, "" if it was saved as
     * null, and null if nothing was saved since the last clearBiPreference.
     */
    public static String getBI_Pingback()
    {
        return biCache.get(BI_PINGBACK);
    }

    public static String getIsbicard()
    {
        return biCache.get(ISBICARD);
    }

    private static String getRefreshFrom()
    {
        return biCache.get(REFRESH_FROM);
    }

    public static String getUniteBiPingback()
    {
        return biCache.get(UNITE_BI_PINGBACK);
    }

    /**
     * The single writer behind the save methods. Storing "" for null keeps ConcurrentHashMap.put
     * from throwing NullPointerException, and it makes a field saved as null read back as ""
     * rather than null.
     */
    private static void putBiValue(String key, String value)
    {
        if (value == null) {
            biCache.put(key, "");
        } else {
            biCache.put(key, value);
        }
    }

    public static void saveUniteBIPingBack(String pingBack)
    {
        putBiValue(UNITE_BI_PINGBACK, pingBack);
    }

    /**
     * Classifies a qipu id by its last two decimal digits; negative ids are DIY. Example: 123401 %
     * 100 = 1 gives ALBUM, 200007 gives 7 and VIDEO, 500023 gives LIVE. Both 1 and 8 map to ALBUM,
     * both 0 and 7 map to VIDEO, and any unlisted remainder gives DEFAULT. For a non-negative id
     * the remainder is 0..99, so the int cast keeps it exact.
     */
    public static EPGData.ResourceType getType(long qid)
    {
        if (qid < 0) {
            return EPGData.ResourceType.DIY;
        } else {
            switch ((int)(qid % 100)) {
                case 1:
                    return EPGData.ResourceType.ALBUM;
                case 2:
                    return EPGData.ResourceType.COLLECTION;
                case 5:
                    return EPGData.ResourceType.PERSON;
                case 23:
                    return EPGData.ResourceType.LIVE;
                case 22:
                    return EPGData.ResourceType.LIVE_CHANNEL;
                case 0:
                case 7:
                    return EPGData.ResourceType.VIDEO;
                case 8:
                    return EPGData.ResourceType.ALBUM;
                case 12:
                    return EPGData.ResourceType.RESOURCE_GROUP;
                default:
                    return EPGData.ResourceType.DEFAULT;
            }
        }
    }

    /**
     * Null-tolerant access to an item's pingback2 object; getBiMaps reads r_source from it.
     */
    private static JSONObject getPingback2Of(final ItemInfoModel model)
    {
        return model != null ? model.getPingback2() : null;
    }

    /**
     * Each save method stores its argument under its own key through putBiValue and replaces the
     * previous value, with null kept as "".
     */
    public static void saveRefreshFrom(String refreshFrom)
    {
        putBiValue(REFRESH_FROM, refreshFrom);
    }

    public static void saveIsbicard(String isbicard)
    {
        putBiValue(ISBICARD, isbicard);
    }

    /**
     * The qipu id is kept only for getQipuId; getBI_Ext1 does not write it.
     */
    public static void saveQipuId(String qipuId)
    {
        putBiValue(QIPUID, qipuId);
        LogUtils.d(TAG, "saveQipuId: " + qipuId);
    }

    public static void saveCount(String count)
    {
        putBiValue(COUNT, count);
    }

    public static void saveLine(String num)
    {
        putBiValue(LINE, num);
    }

    public static void saveBiCardRank(String rank)
    {
        putBiValue(BI_CARDRANK, rank);
    }

    public static void saveCardLine(String cardline)
    {
        putBiValue(CARDLINE, cardline);
    }

    public static void saveAllLine(String allLine)
    {
        putBiValue(ALLLINE, allLine);
    }

    public static void saveBiCardPostList(String postlist)
    {
        putBiValue(BI_CARDPOSTLIST, postlist);
    }

    public static void saveBiItemList(String itemlist)
    {
        putBiValue(BI_ITEMLIST, itemlist);
    }

    public static void savePicType(String pictype)
    {
        putBiValue(PIC_TYPE, pictype);
    }

    public static void saveTitleType(String titletype)
    {
        putBiValue(TITLE_TYPE, titletype);
    }

    public static void saveBiResourceList(String resourcelist)
    {
        putBiValue(BI_RESOURCELIST, resourcelist);
    }

    public static void saveBiC1List(String c1list)
    {
        putBiValue(BI_C1LIST, c1list);
    }

    public static void saveBiEventId(String eventId)
    {
        putBiValue(BI_EVENTID, eventId);
    }

    public static void saveBiArea(String area)
    {
        putBiValue(BI_AREA, area);
    }

    /**
     * Read back by getBiSessionid; getBI_Ext1 writes it under "session_id".
     */
    public static void saveSessionId(String sessionid)
    {
        putBiValue(BI_SESSIONID, sessionid);
    }

    public static void saveBiCardId(String cardid)
    {
        putBiValue(BI_CARDID, cardid);
    }

    public static void saveBiCardResource(String cardresource)
    {
        putBiValue(BI_CARDRESOURCE, cardresource);
    }

    public static void saveBlock(String block)
    {
        putBiValue(BLOCK, block);
    }

    public static void saveStationId(String stationid)
    {
        putBiValue(STATIONID, stationid);
    }

    public static void saveSearchKeyword(String searchKeyword)
    {
        putBiValue(SEARCH_WORD, searchKeyword);
    }

    public static void saveColumn(String column)
    {
        putBiValue(COLUMN, column);
    }

    /**
     * The block title is cached for getBlockTitle() only; getBI_Ext1 does not include it.
     */
    public static void saveBlockTitle(String title)
    {
        putBiValue(BI_BLOCK_TITLE, title);
        LogUtils.d(TAG, "saveBlockTitle: " + title);
    }

    public static void saveBiCardName(String cardname)
    {
        putBiValue(BI_CARDNAME, cardname);
    }

    public static void saveBiBucket(String bucket)
    {
        putBiValue(BI_BUCKET, bucket);
    }

    public static void saveBI_Pingback(String pingback)
    {
        putBiValue(BI_PINGBACK, pingback);
    }

    public static void saveRPage(String rpage)
    {
        putBiValue(RPAGE, rpage);
    }

    public static void saveTabResource(String tabresource)
    {
        putBiValue(TAB_RESOURCE, tabresource);
    }

    public static void saveRseat(String rseat)
    {
        putBiValue(RSEAT, rseat);
    }

    public static void saveTabId(String tabId)
    {
        putBiValue(TAB_ID, tabId);
    }

    /**
     * @param item
     * @return for a pack album item, the keep-one values of all standard items
     *         of its card joined by ","; otherwise, for a video or album,
     *         recItemV2.extension.tag + "_" + qipuId, else ""
     */
    public static String getItemListForKeepOne(Item item)
    {
        // item must be non-null because getModel() is called on it directly.
        ItemInfoModel model = item.getModel();
        if (model == null) {
            return "";
        }
        // Type 294 marks an item whose id list covers its whole parent card, which must be
        // non-null. Every item of standard data type adds its keep-one value, joined by commas.
        // Example: standard items whose values are "hot_500" and "601" give "hot_500,601". If the
        // first value is "", the buffer stays empty and no comma comes before the next value, but
        // any later "" still adds a comma.
        if (model.getType() == 294) {
            Card card = item.getParent();
            StringBuilder buffer = new StringBuilder();
            for (Item i : card.getItems()) {
                ItemInfoModel m = i.getModel();
                if (m == null) {
                    continue;
                }
                String data_type = m.getData_type();
                if (data_type != null) {
                    if ("standard".equals(data_type)) {
                        if (buffer.length() == 0) {
                            buffer.append(getKeepOneValue(m));
                        } else {
                            buffer.append(",");
                            buffer.append(getKeepOneValue(m));
                        }
                    }
                }
            }
            return buffer.toString();
        }

        // Unlike getKeepOneValue, this path always writes the underscore, so an empty tag with
        // qipuId 500 gives "_500".
        String value = "";
        JSONObject data = model.getData();
        if (data != null) {
            String data_type = model.getData_type();
            Long qipuId = JsonParamUtils.getLong(data, "qipuId");
            if (data_type != null) {
                if ("standard".equals(data_type)) {
                    if (data != null && qipuId != null) {
                        if (getType(qipuId) == EPGData.ResourceType.VIDEO
                                || getType(qipuId) == EPGData.ResourceType.ALBUM) {
                            value = getRecItemTag(data);
                            value += "_";
                            value += String.valueOf(qipuId);
                        }
                    }
                }
            }
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * @param model
     * @return if type is standard, and qid is VIDEO or ALBUM, return
     *         tag + "_" + qipuId, or only qipuId when the tag is empty, else return ""
     */
    private static String getKeepOneValue(ItemInfoModel model)
    {
        // Returns "" for a null model, null data, a non-standard data type, a missing qipuId, or a
        // qipuId that getType classifies as neither VIDEO nor ALBUM. Example: tag "hot" with
        // qipuId 12300 gives remainder 0, so VIDEO, so "hot_12300".
        if (model == null) {
            return "";
        }
        JSONObject data = model.getData();
        if (data == null) {
            return "";
        }
        String data_type = model.getData_type();
        Long qipuId = JsonParamUtils.getLong(data, "qipuId");
        if (data_type != null) {
            if ("standard".equals(data_type)) {
                if (data != null && qipuId != null) {
                    if (getType(qipuId) == EPGData.ResourceType.VIDEO
                            || getType(qipuId) == EPGData.ResourceType.ALBUM) {
                        String tag = getRecItemTag(model.getData());
                        if (!TextUtils.isEmpty(tag)) {
                            return tag + "_" + qipuId;
                        }
                        return String.valueOf(qipuId);
                    }
                }
            }
        }
        return "";
    }

    /**
     * @param data
     * @return if Jsonpath data.recItemV2.extension
     *         .tag==null||"",return "" else
     *         data.recItemV2.extension.tag
     */
    private static String getRecItemTag(JSONObject data)
    {
        JSONObject recItemV2 = JsonParamUtils.getJsonObject(data, "recItemV2", null);
        if (recItemV2 == null) {
            return "";
        }
        JSONObject extension = JsonParamUtils.getJsonObject(recItemV2, "extension", null);
        if (extension == null) {
            return "";
        }
        // Each missing level of recItemV2.extension.tag, including the tag itself, gives "", never
        // null.
        return JsonParamUtils.getString(extension, "tag", "");
    }

    public static int getCardLine(Item item)
    {
        if (item == null) {
            return 0;
        }
        int line = item.getLine();
        return item.getType() == 2026 ? line + 1 : line;
    }

    public static String getBiArea()
    {
        return biCache.get(BI_AREA);
    }

    public static String getBiBucket()
    {
        return biCache.get(BI_BUCKET);
    }

    public static String getBiCardId()
    {
        return biCache.get(BI_CARDID);
    }

    public static String getBiCardName()
    {
        return biCache.get(BI_CARDNAME);
    }

    public static String getBiCardRank()
    {
        return biCache.get(BI_CARDRANK);
    }

    public static String getBiCardResource()
    {
        return biCache.get(BI_CARDRESOURCE);
    }

    public static String getBiC1List()
    {
        return biCache.get(BI_C1LIST);
    }

    public static String getBiEventId()
    {
        return biCache.get(BI_EVENTID);
    }

    public static String getBiItemList()
    {
        return biCache.get(BI_ITEMLIST);
    }

    public static String getBiResourceList()
    {
        return biCache.get(BI_RESOURCELIST);
    }

    public static String getBiSessionid()
    {
        return biCache.get(BI_SESSIONID);
    }

    public static String getBiCardPostList()
    {
        return biCache.get(BI_CARDPOSTLIST);
    }

    public static String getBlock()
    {
        return biCache.get(BLOCK);
    }

    public static String getColumn()
    {
        return biCache.get(COLUMN);
    }

    public static String getCardLine()
    {
        return biCache.get(CARDLINE);
    }

    public static String getAllLine()
    {
        return biCache.get(ALLLINE);
    }

    public static String getLine()
    {
        return biCache.get(LINE);
    }

    public static String getBlockTitle()
    {
        return biCache.get(BI_BLOCK_TITLE);
    }

    public static String getCount()
    {
        return biCache.get(COUNT);
    }

    public static String getPicType()
    {
        return biCache.get(PIC_TYPE);
    }

    public static String getTitleType()
    {
        return biCache.get(TITLE_TYPE);
    }

    /**
     * Returns the item's data.BI_item object, or null when the model, its data or that key is
     * missing; getBiMaps and getReasonId read rec_reason from it.
     */
    public static JSONObject getBI_item(ItemInfoModel model)
    {
        if (model == null) {
            return null;
        }
        JSONObject data = model.getData();
        if (data == null) {
            return null;
        }
        JSONObject object = data.getJSONObject("BI_item");
        return object;
    }

    public static int getLine(Page page, Card card, Item item)
    {
        synchronized (page) {
            List<Card> cards = page.getCards();
            int size = cards.size();
            int aline = 0;
            for (int listIndex = 0; listIndex < size; listIndex++) {
                Card c = cards.get(listIndex);
                if (c == null) {
                    LogUtils.w(TAG, "getLine. card==null.");
                    continue;
                }
                if (card == c) {
                    break;
                }
                aline += c.getAllLine();
            }
            return aline + item.getLine();
        }
    }

    /**
     * Returns the item's chnId as a string when checkBiFlag accepts the item; otherwise, or when
     * chnId is absent, returns "".
     */
    public static String getClickC1List(Item item)
    {
        if (checkBiFlag(item)) {
            ItemInfoModel model = item.getModel();
            if (model != null) {
                JSONObject data = model.getData();
                if (data != null) {
                    if (data.getInteger("chnId") != null) {
                        return data.getInteger("chnId").toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * @param item
     * @return standard:qipuid,cms:tvshowname
     */
    public static String getItemListValueForClick(Item item)
    {
        // item must be non-null because getModel() is called on it directly.
        ItemInfoModel model = item.getModel();
        if (model != null) {
            JSONObject data = model.getData();
            if (data != null) {
                String data_type = model.getData_type();
                Long qipuId = JsonParamUtils.getLong(data, "qipuId");
                if (data_type != null) {
                    if ("standard".equals(data_type)) {
                        if (data != null && qipuId != null) {
                            if (getType(qipuId) == EPGData.ResourceType.VIDEO
                                    || getType(qipuId) == EPGData.ResourceType.ALBUM) {
                                // Standard items report the bare qipuId with no tag, e.g. 4507
                                // gives "4507".
                                return qipuId + "";
                            }
                        }
                    } else if ("cms".equals(data_type) && model.getAction() != null) {
                        // For cms items whose action path ends in "tag_tv", returns
                        // data.tvShowName, which is null when that key is absent; every other case
                        // falls through to "".
                        String path = model.getAction().path;
                        if (path != null && path.endsWith("tag_tv")) {
                            return data.getString("tvShowName");
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reads block_title from the BI_pingback map of the item's parent card model. Returns "" when
     * the item, card, model or map is missing; when only the key is absent, the map's get returns
     * null.
     */
    public static String getBlockTitle(final Item item)
    {
        if (item == null) {
            return "";
        }
        Card card = item.getParent();
        if (card == null) {
            return "";
        }
        CardInfoModel model = card.getModel();
        if (model == null) {
            return "";
        }
        if (model.getBI_pingback() == null) {
            return "";
        }
        return model.getBI_pingback().get(BI_BLOCK_TITLE);
    }

    /**
     * Single-item form of the resourcelist rule in getBiMaps: BI_item.rec_source for an item that
     * checkBiFlag accepts, "2" when such an item has no BI_item, and "" for items that checkBiFlag
     * rejects.
     */
    public static String getResourceListValueForClick(Item item)
    {
        if (checkBiFlag(item)) {
            CardInfoModel.BI_Item BiItem = null;
            if (item.getModel() != null && item.getModel().getData() != null) {
                BiItem = item.getModel().getData().getObject("BI_item", CardInfoModel.BI_Item.class);
            }
            if (BiItem != null) {
                return BiItem.rec_source + "";
            } else {
                return "2";
            }
        }
        return "";
    }

    /**
     * Returns the item's 1-based position from SessionUtils.getItemIndexInCard, so index 0 gives
     * "1". A null card or an item that checkBiFlag rejects gives "".
     */
    public static String getCardPostListValueForClick(Card card, Item item)
    {
        if (card != null && checkBiFlag(item)) {
            List<Item> items = card.getItems();
            int index = SessionUtils.getItemIndexInCard(card, item);
            LogUtils.d(TAG, ">>>>>items.size:", items.size());
            LogUtils.d(TAG, ">>>>>items.indexOf(item)", index + 1);
            return index + 1 + "";
        }
        return "";
    }

    /**
     * Decides whether an item takes part in the BI lists. Two kinds pass: standard items whose
     * qipuId getType classifies as VIDEO or ALBUM, and cms items whose action path ends with
     * "tag_tv". Example: standard with qipuId 4501 has remainder 1, so ALBUM, so true; 4505 is
     * PERSON, so false. A null item, model, data or data type gives false, so a true result
     * guarantees a non-null model.
     */
    public static boolean checkBiFlag(Item item)
    {
        if (item == null) {
            return false;
        }
        ItemInfoModel model = item.getModel();
        if (model != null) {
            JSONObject data = model.getData();
            if (data != null) {
                String data_type = model.getData_type();
                Long qipuId = JsonParamUtils.getLong(data, "qipuId");
                if (data_type != null) {
                    if ("standard".equals(data_type)) {
                        if (qipuId != null) {
                            if (getType(qipuId) == EPGData.ResourceType.VIDEO
                                    || getType(qipuId) == EPGData.ResourceType.ALBUM) {
                                return true;
                            }
                        }
                    } else if ("cms".equals(data_type)) {
                        if (model.getAction() != null) {
                            String path = model.getAction().path;
                            if (path != null && path.endsWith("tag_tv")) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds one item's entry for itemlist; a null card or item gives "". A card whose source is
     * "keepone" uses getKeepOneValue. Any other card follows the getItemListValueForClick rule:
     * the qipuId for a standard video or album, tvShowName for a cms tag_tv item. A null result is
     * returned as "".
     */
    private static String buildItemValue(Card card, Item item)
    {
        String value = "";
        if (card != null && item != null) {
            if (item instanceof IPingBackSingleInterceptor) { // 如果Item有自己实现了SingleInterceptor且返回非空, 则直接使用
                IPingBackSingleInterceptor interceptor = (IPingBackSingleInterceptor)item;
                String pingbackValue = interceptor.interceptValue(7, BI_ITEMLIST);
                if (pingbackValue != null) {
                    return pingbackValue;
                }
            }
            ItemInfoModel model = item.getModel();
            // card.getModel() is dereferenced without a check, so the card must have a model.
            if (SOURCE_KEEP_ONE.equals(card.getModel().getSource())) {
                value = getKeepOneValue(model);
            } else if (model != null) {
                JSONObject data = model.getData();
                if (data != null) {
                    String data_type = model.getData_type();
                    if (data_type != null) {
                        Long qipuId = JsonParamUtils.getLong(data, "qipuId");
                        if ("standard".equals(data_type)) {
                            if (qipuId != null) {
                                if (getType(qipuId) == EPGData.ResourceType.VIDEO
                                        || getType(qipuId) == EPGData.ResourceType.ALBUM) {
                                    value = String.valueOf(qipuId);
                                }
                            }
                        } else if ("cms".equals(data_type)) {
                            if (model.getAction() != null) {
                                String path = model.getAction().path;
                                if (path != null && path.endsWith("tag_tv")) {
                                    value = data.getString("tvShowName");
                                }
                            }
                        }
                    }
                }
            }
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    private static void appendBiField(final JSONObject pingback, final StringBuilder builder,
                                      final String key)
    {
        // Appends even an empty value, so each entry stays aligned with item order; only a null
        // pingback skips the entry. Each entry is written with a leading comma, which the caller
        // strips from the finished list.
        if (pingback != null) {
            String value = JsonParamUtils.getString(pingback, key, "");
            builder.append(",");
            builder.append(value);
        }
    }

    /**
     * 注意字段的顺序
     */
    public static Map<String, String> getBiMaps(Card card, Item item)
    {
        // Builds the lists for all items that share the given item's line in the card; a null card
        // or item gives null.
        if (card == null || item == null) {
            return null;
        }
        return getBiMaps(card, card.getItemsByLine(item.getLine()));
    }

    /**
     * Builds every BI list field for the given items in one pass, with positions counted 1-based
     * over the whole list. A null card, or a null or empty list, gives null. The lists are filled
     * by different rules. itemlist holds one entry per item. pictype, titletype and reasonid hold
     * one entry per item that checkBiFlag accepts and that has the source object, even when the
     * entry is empty. r_source_list holds one entry per item that has pingback2. The other lists
     * hold entries only for items that checkBiFlag accepts.
     */
    public static Map<String, String> getBiMaps(Card card, List<Item> items)
    {
        if (card == null) {
            return null;
        }
        if (ListUtils.isEmpty(items)) {
            Log.e(TAG, "getBiMaps: items is empty");
            return null;
        }
        Map<String, String> biMap = new HashMap<>();

        StringBuilder allCardpostListBuilder = new StringBuilder("");
        StringBuilder allItemListBuilder = new StringBuilder("");
        StringBuilder allResourceListBuilder = new StringBuilder("");
        StringBuilder allC1ListBuilder = new StringBuilder("");
        StringBuilder allPicTypeListBuilder = new StringBuilder("");
        StringBuilder allTitleTypeListBuilder = new StringBuilder("");
        StringBuilder allBiPingBackListBuilder = new StringBuilder("");
        StringBuilder allReasonIdListBuilder = new StringBuilder();
        StringBuilder allRSourceListBuilder = new StringBuilder();

        // Example: items [standard 107 (VIDEO), cms without tag_tv, standard 201 (ALBUM)], neither
        // video nor album having a BI_item, give cardpostlist "1,3", itemlist "107,,201" and
        // resourcelist "2,2".
        for (int i = 0; i < items.size(); i++) {
            Item eachItem = items.get(i);
            ItemInfoModel model = eachItem.getModel();

            // 1, cardpostlist
            if (checkBiFlag(eachItem)) {
                if (allCardpostListBuilder.length() == 0) {
                    allCardpostListBuilder.append(i + 1);
                } else {
                    allCardpostListBuilder.append(",");
                    allCardpostListBuilder.append(i + 1);
                }
            }
            // 2, itemlist
            if (i > 0) {
                // A comma goes before every item after the first, so itemlist always has
                // items.size() entries and each entry lines up with its item's position.
                allItemListBuilder.append(",");
            }
            allItemListBuilder.append(buildItemValue(card, eachItem));
            // 3, resourcelist
            if (checkBiFlag(eachItem)) {
                CardInfoModel.BI_Item BiItem = null;
                if (eachItem.getModel() != null && eachItem.getModel().getData() != null) {
                    BiItem = eachItem.getModel().getData().getObject("BI_item", CardInfoModel.BI_Item.class);
                }
                // rec_source is appended as it is; an accepted item without a BI_item adds the
                // default 2, which matches getResourceListValueForClick.
                if (BiItem != null) {
                    String eachResourceItem = BiItem.rec_source;
                    if (allResourceListBuilder.length() == 0) {
                        allResourceListBuilder.append(eachResourceItem);
                    } else {
                        allResourceListBuilder.append(",");
                        allResourceListBuilder.append(eachResourceItem);
                    }
                } else {
                    if (allResourceListBuilder.length() == 0) {
                        allResourceListBuilder.append(2);
                    } else {
                        allResourceListBuilder.append(",");
                        allResourceListBuilder.append(2);
                    }
                }

            }
            // 4, c1list
            if (checkBiFlag(eachItem) && model != null) {
                JSONObject data = model.getData();
                if (data != null) {
                    String eachC1Item = data.getInteger("chnId")!= null ?
                            data.getInteger("chnId").toString():"";

                    // Empty chnId values are skipped, so c1list can hold fewer entries than
                    // cardpostlist and need not line up with it.
                    if (!StringUtils.isEmpty(eachC1Item)) {
                        if (allC1ListBuilder.length() == 0) {
                            allC1ListBuilder.append(eachC1Item);
                        } else {
                            allC1ListBuilder.append(",");
                            allC1ListBuilder.append(eachC1Item);
                        }
                    }
                }
            }



            // 5.pictype
            if (checkBiFlag(eachItem)) {
                // checkBiFlag returned true, so getModel() is non-null here and can be
                // dereferenced; the same holds for the next two blocks.
                JSONObject pingback = eachItem.getModel().getPingback();
                appendBiField(pingback, allPicTypeListBuilder, PIC_TYPE);
            }
            // 6.titletype
            if (checkBiFlag(eachItem)) {
                JSONObject pingback = eachItem.getModel().getPingback();
                appendBiField(pingback, allTitleTypeListBuilder, TITLE_TYPE);
            }
            // 7.bi_pingback
            if (checkBiFlag(eachItem)) {
                JSONObject pingback = eachItem.getModel().getPingback();
                if (pingback != null) {
                    String eachBiPingBackItem = pingback.getString("bi_pingback");
                    // Empty bi_pingback values are skipped, so this list does not line up with
                    // item positions.
                    if (!TextUtils.isEmpty(eachBiPingBackItem)) {
                        if (allBiPingBackListBuilder.length() == 0) {
                            allBiPingBackListBuilder.append(eachBiPingBackItem);
                        } else {
                            allBiPingBackListBuilder.append(",");
                            allBiPingBackListBuilder.append(eachBiPingBackItem);
                        }
                    }
                }
            }
            // 8.reasonid
            if (checkBiFlag(eachItem)) {
                // Reads rec_reason from data.BI_item; an item without BI_item adds no entry.
                appendBiField(getBI_item(model), allReasonIdListBuilder, "rec_reason");
            }
            // 9. r_source_list
            appendBiField(getPingback2Of(model), allRSourceListBuilder, "r_source");
        }
        // These four builders were joined with a length check and hold no leading comma, so they
        // are stored whole.
        biMap.put(BI_CARDPOSTLIST, allCardpostListBuilder.toString());
        biMap.put(BI_ITEMLIST, allItemListBuilder.toString());
        biMap.put(BI_RESOURCELIST, allResourceListBuilder.toString());
        biMap.put(BI_C1LIST, allC1ListBuilder.toString());
        // The lists built by appendBiField start with a comma, and substring(1) removes it; a list
        // that only got "" entries, such as ",", becomes "".
        biMap.put(PIC_TYPE, allPicTypeListBuilder.length() > 0 ? allPicTypeListBuilder.substring(1) : "");
        biMap.put(TITLE_TYPE, allTitleTypeListBuilder.length() > 0 ? allTitleTypeListBuilder.substring(1) : "");
        biMap.put(BI_PINGBACK, allBiPingBackListBuilder.toString());
        biMap.put(REASONID, allReasonIdListBuilder.length() > 0 ? allReasonIdListBuilder.substring(1) : "");
        biMap.put(R_SOURCE_LIST, allRSourceListBuilder.length() > 0 ? allRSourceListBuilder.substring(1) : "");
        return biMap;
    }

    public static String getQipuId()
    {
        return biCache.get(QIPUID);
    }

    public static String getRPage()
    {
        return biCache.get(RPAGE);
    }

    public static String getRseat()
    {
        return biCache.get(RSEAT);
    }

    public static String getTabResource()
    {
        return biCache.get(TAB_RESOURCE);
    }

    public static String getSearchWord()
    {
        return biCache.get(SEARCH_WORD);
    }

    public static String getStationid()
    {
        return biCache.get(STATIONID);
    }

    public static String getTabId()
    {
        return biCache.get(TAB_ID);
    }

    /**
     * Returns pingback2.r_source for the item, or "" when the item, its model, its pingback2 or
     * that key is missing.
     */
    public static String getRSource(Item item)
    {
        if (item == null || item.getModel() == null || item.getModel().getPingback2() == null) {
            return "";
        }
        JSONObject pingback2 = item.getModel().getPingback2();
        String r_source = JsonParamUtils.getString(pingback2, "r_source", "");
        return r_source;
    }

    /**
     * Returns data.qipuId as a string, or "" when the item, model, data or key is missing.
     */
    public static String getQipuid(final Item item)
    {
        if (item == null) {
            return "";
        }
        ItemInfoModel model = item.getModel();
        if (model == null) {
            return "";
        }
        JSONObject data = model.getData();
        if (data == null) {
            return "";
        }
        return JsonParamUtils.getString(data, "qipuId", "");
    }

    /**
     * Returns the card's 1-based position among its parent page's cards, so the third card gives
     * "3". A null card, a null parent or an empty card list gives null. A card missing from that
     * list gets indexOf -1 and so gives "0".
     */
    public static String getCardRank(Card card)
    {
        if (card == null || card.getParent() == null || ListUtils.isEmpty(card.getParent().getCards())) {
            return null;
        }
        return (card.getParent().getCards().indexOf(card) + 1) + "";
    }

    /**
     * Picks the block name in order of precedence. It starts from the model name, which is
     * replaced by a fixed label for the sources "app", "appStore" and "recommendedApp". If that is
     * empty, it uses the BI_pingback block_title, and if that is still empty, the model title. A
     * null model gives "".
     */
    public static String getCardShowBlockValue(CardInfoModel model)
    {
        if (model == null) {
            return "";
        }
        String showBlock = model.getName();
        String source = model.getSource();
        if (TextUtils.equals("app", source)) {
            showBlock = "全部应用";
        } else if (TextUtils.equals("appStore", source)) {
            showBlock = "应用";
        } else if (TextUtils.equals("recommendedApp", source)) {
            showBlock = "应用推荐";
        }
        if (TextUtils.isEmpty(showBlock)) {
            if (model.getBI_pingback() != null) {
                showBlock = model.getBI_pingback().get(BI_BLOCK_TITLE);
            }
        }
        if (StringUtils.isEmpty(showBlock)) {
            showBlock = model.getTitle();
        }
        // cards of type 142 always report a fixed block value
        if (model.getType() == 142) {
            showBlock = "slcon_recom";
        }
        return showBlock;
    }

    public static String getCardShowBlockValueV1(CardInfoModel model)
    {
        // The same block value with "card_" in front; a null block value becomes "card_null"
        // through string concatenation.
        return "card_" + getCardShowBlockValue(model);
    }

    /**
     * item must be non-null; returns BI_item.rec_reason, or "" when the model, data, BI_item or
     * key is missing.
     */
    public static String getReasonId(Item item)
    {
        JSONObject object = getBI_item(item.getModel());
        if (object == null) {
            return "";
        }
        String recReason = JsonParamUtils.getString(object, "rec_reason", "");
        return recReason;
    }

}
