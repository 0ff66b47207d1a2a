/*
 * Builds comma-separated BI lists for pingbacks from item data. buildBIValueMap reads one item
 * and, when it qualifies, uses appendValue to add its card position, item id, rec_source and
 * channel id to the cardpostlist, itemlist, resourcelist and c1list entries of a shared result
 * map. Calling it for several items therefore grows these lists side by side. getRecSource,
 * getChannelId and getHistoryChannelId each read one value from the item's JSON data.
 */
package com.norlelor.video.lib.share.pingback2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.action.data.HistoryJumpData;
import com.norlelor.video.lib.share.utils.JsonParamUtils;
import com.norlelor.video.lib.share.utils.JsonUtils2;

import java.util.Map;

public class PingbackValueHelper {
    private static final String TAG = "k";

    /**
     * 将传入的值以分隔符拼接到原有的值之后，如果原来没有值则直接设置为传入的值
     */
    public static void appendValue(@NonNull Map<String, String> paramsMap, @NonNull String key,
            @NonNull String separator, @Nullable String value) {
        // An empty or null value leaves the map untouched; for example, a current value "3" with
        // separator "," and value "5" gives "3,5".
        String curValue = paramsMap.get(key);
        if (!TextUtils.isEmpty(curValue) && !TextUtils.isEmpty(value)) {
            paramsMap.put(key, curValue + separator + value);
        } else if (!TextUtils.isEmpty(value)) {
            paramsMap.put(key, value);
        }
    }

    public static void buildBIValueMap(int position, ItemInfoModel itemInfoModel, Map<String, String> resultMap) {
        // A null item, map, data or data_type returns with no change; only standard, record and
        // cms items are handled below.
        if (itemInfoModel == null || resultMap == null) {
            return;
        }

        JSONObject itemData = itemInfoModel.getData();
        if (itemData == null) {
            return;
        }
        String dataType = itemInfoModel.getData_type();
        if (dataType == null) {
            return;

        }
        // A standard item without a qipuId adds nothing.
        Long qipuId = JsonParamUtils.getLong(itemData, "qipuId");

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "buildBIValueMap qpid : " + qipuId + " ,data_type :" + dataType);
        }
        if ("standard".equals(dataType) && qipuId != null) {
            // Only ids that PingbackUtils2.getType classifies as VIDEO or ALBUM are added; for
            // example, card position 0 appends 1 to cardpostlist.
            if (PingbackUtils2.getType(qipuId) == EPGData.ResourceType.VIDEO
                    || PingbackUtils2.getType(qipuId) == EPGData.ResourceType.ALBUM) {
                // 位置等于卡片本身在页面流中的位置+1
                appendValue(resultMap, "cardpostlist", ",", String.valueOf(position + 1));

                // item_list, 对应data中的qipuId	 eg：101201
                appendValue(resultMap, "itemlist", ",", String.valueOf(qipuId));

                //  对应data中BI_item中的rec_source。如果没有BI_item字段，则取2.  eg：2
                appendValue(resultMap, "resourcelist", ",", getRecSource(itemInfoModel));

                //  对应data中的chnId。	eg：1
                appendValue(resultMap, "c1list", ",", getChannelId(itemInfoModel));
            }
        } else if ("record".equals(dataType)) {
            // Record data is parsed into HistoryJumpData; with no album, qpId stays 0 and is still
            // passed to getType.
            HistoryJumpData historyJumpData = JSON.parseObject(itemData.toJSONString(), HistoryJumpData.class);
            long qpId = 0L;
            if (historyJumpData != null && historyJumpData.getAlbum() != null) {
                qpId = JsonUtils2.parseLong(historyJumpData.getAlbum().qpId, 0L);
            }

            if (PingbackUtils2.getType(qpId) == EPGData.ResourceType.VIDEO
                    || PingbackUtils2.getType(qpId) == EPGData.ResourceType.ALBUM) {
                // 位置等于卡片本身在页面流中的位置+1
                appendValue(resultMap, "cardpostlist", ",", String.valueOf(position + 1));

                // item_list, 对应data中的record中的album的qpId，如果没有qpId, 这是0.	 eg：101201
                appendValue(resultMap, "itemlist", ",", String.valueOf(qpId));

                //  对应data中BI_item中的rec_source。如果没有BI_item字段，则取2.  eg：2
                appendValue(resultMap, "resourcelist", ",", getRecSource(itemInfoModel));

                //  对应data中的record中的album的chnId。	eg：1
                appendValue(resultMap, "c1list", ",", getHistoryChannelId(itemInfoModel));
            }
        } else if ("cms".equals(dataType) && itemInfoModel.getAction() != null) {
            // cms items count only when the action path ends with tag_tv, and their itemlist entry
            // is the tvShowName string rather than an id.
            String path = itemInfoModel.getAction().path;
            if (path != null && path.endsWith("tag_tv")) {
                // 位置等于卡片本身在页面流中的位置+1
                appendValue(resultMap, "cardpostlist", ",", String.valueOf(position + 1));

                // item_list, 对应于data中的cms中的tvShowName字段。	eg：xx频道
                appendValue(resultMap, "itemlist", ",", itemData.getString("tvShowName"));

                //  对应data中BI_item中的rec_source。如果没有BI_item字段，则取2.  eg：2
                appendValue(resultMap, "resourcelist", ",", getRecSource(itemInfoModel));

                //  对应data中的chnId。	eg：1
                appendValue(resultMap, "c1list", ",", getChannelId(itemInfoModel));
            }
        }

    }

    /**
     * 对应data中BI_item中的rec_source。如果没有BI_item字段，则取2.  eg：2
     */
    public static String getRecSource(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return null;
        }

        CardInfoModel.BI_Item bi = null;
        if (itemInfoModel.getData() != null) {
            // getObject maps the BI_item JSON onto CardInfoModel.BI_Item; its rec_source is then
            // turned into text with String.valueOf.
            bi = itemInfoModel.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
        }

        if (bi != null) {
            return String.valueOf(bi.rec_source);
        }
        return "2";
    }

    /**
     * 对应data中的chnId，不存在时返回null  eg：1
     */
    public static String getChannelId(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return null;
        }
        JSONObject data = itemInfoModel.getData();
        if (data != null) {
            // When chnId is missing, getInteger yields null and null is returned, so appendValue
            // adds nothing to c1list.
            Integer chnId = data.getInteger("chnId");
            if (chnId != null) {
                return chnId.toString();
            }
        }
        return null;
    }

    /**
     * Reads chnId from the album after parsing the record data into HistoryJumpData; returns null
     * when there is no data or no album.
     */
    private static String getHistoryChannelId(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return null;
        }
        JSON data = itemInfoModel.getData();
        if (data != null) {
            HistoryJumpData historyJumpData = JSON.parseObject(data.toJSONString(), HistoryJumpData.class);
            if (historyJumpData != null && historyJumpData.getAlbum() != null) {
                return String.valueOf(historyJumpData.getAlbum().chnId);
            }
        }
        return null;
    }
}
