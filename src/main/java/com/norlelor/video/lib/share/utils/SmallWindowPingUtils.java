package com.norlelor.video.lib.share.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.MultiDimensionSmallWindowData;

import java.util.List;
import java.util.Map;

/**
 * Text helpers of the small-window and rank views: a text cut to at most a number of characters
 * (the caller adds the ellipsis when the text came back changed). And the multi-dimension small
 * window card: its tabs (the card's subcards) and the pingback params of its clicks.
 */
public class SmallWindowPingUtils {
    private static final String TAG = "SmallWindowPingUtils";
    /** The event id of the clicks while the small window item is shown; cleared when it pauses. */
    private static String eventId;

    /**
     * One tab a subcard: its title, icon, id, source data and BI pingback; the played data is the
     * first of the source data's "epg" list. Subcards without it are left out.
     */
    public static void parseSmallWindowData(CardInfoModel cardInfoModel, List<MultiDimensionSmallWindowData> tabDataList) {
        if (cardInfoModel == null || tabDataList == null || cardInfoModel.getSubcards() == null) {
            return;
        }
        for (CardInfoModel subcard : cardInfoModel.getSubcards()) {
            EPGData epgData = null;
            JSONObject source = subcard == null ? null : subcard.getSourceData();
            try {
                JSONArray epg = source == null ? null : source.getJSONArray("epg");
                if (epg != null && !epg.isEmpty()) {
                    epgData = epg.getJSONObject(0).toJavaObject(EPGData.class);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "parse small window tab error", e);
            }
            if (epgData == null) {
                continue;
            }
            MultiDimensionSmallWindowData data = new MultiDimensionSmallWindowData();
            data.tabIndex = tabDataList.size();
            data.tabId = String.valueOf(subcard.getId());
            data.tabTitle = subcard.getTitle() != null ? subcard.getTitle() : subcard.getName();
            data.tabIconUrl = subcard.getIcon();
            data.sourceData = source;
            data.epgData = epgData;
            data.BI_pingback = subcard.getBI_pingback();
            data.dataSourceType = toSourceType(epgData.getType());
            tabDataList.add(data);
        }
    }

    private static MultiDimensionSmallWindowData.OriDataSourceType toSourceType(EPGData.ResourceType type) {
        if (type == EPGData.ResourceType.ALBUM || type == EPGData.ResourceType.VIDEO) {
            return MultiDimensionSmallWindowData.OriDataSourceType.ALBUM;
        } else if (type == EPGData.ResourceType.COLLECTION) {
            return MultiDimensionSmallWindowData.OriDataSourceType.PLAYLIST;
        } else if (type == EPGData.ResourceType.PERSON) {
            return MultiDimensionSmallWindowData.OriDataSourceType.PERSON;
        }
        return MultiDimensionSmallWindowData.OriDataSourceType.OTHERS;
    }

    /** The tab's BI pingback goes with the click (its block_title only names the block). */
    public static void appendPingbackParams(MultiDimensionSmallWindowData data, Map<String, String> params) {
        if (data == null || data.BI_pingback == null || params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : data.BI_pingback.entrySet()) {
            if (!"block_title".equals(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void fillDataParams(MultiDimensionSmallWindowData data, Map<String, String> params) {
        appendPingbackParams(data, params);
    }

    /** bstp, and one event id for the clicks of one showing of the item. */
    public static void fillCommonParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("bstp", "1");
        if (!params.containsKey("ce")) {
            if (eventId == null) {
                eventId = PingBackUtils.createEventId();
            }
            params.put("ce", eventId);
        }
    }

    public static void clearParams() {
        eventId = null;
    }

    /** The tab click also goes to the mirror pingback. */
    public static void postExtraClickPingback(Map<String, String> params) {
        if (params != null) {
            PingBack.getInstance().postQYPingbackToMirror(params);
        }
    }

    public static String truncate(String text, int maxLength) {
        if (text == null || maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    public static String ellipsize(String text, int maxLength) {
        return truncate(text, maxLength);
    }

    public static String limitLength(String text, int maxLength) {
        return truncate(text, maxLength);
    }
}
