/*
 * Prepares lists of ItemInfoModel for background-play display and extracts album ids from their
 * EPG JSON data. adjustItemInfoModels forces each non-null item's type to 3012 and rewrites its
 * image entry to the 480x270 variant of the picture chosen by getImageUrlByType.
 * removeDuplicateData filters a list by the album id from getAlbumIdString, which relies on
 * parseEpgData. getShortVideoAlbumId reads a different id, the qipuId nested under the data's
 * relatedEpg object. The two list methods change the passed list and its models in place.
 */
package com.norlelor.video.app.epg.ui.bgplay.pingback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.corner.ItemResourceType;
import com.norlelor.corner.ItemUtils2;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BgPlayDataUtils {
    private static final String TAG = "BgPlayDataUtils";
    public static int maxItemCount = 312;

    /**
     * 调整展示列表数据，主要为设置type和矫正图片大小
     */
    public static void adjustItemInfoModels(@NonNull List<ItemInfoModel> itemInfoModels) {
        // Null entries are logged and left in the list; they are not removed here.
        for (ItemInfoModel itemInfoModel : itemInfoModels) {
            if (itemInfoModel != null) {
                // 设置Type
                setItemType(itemInfoModel);
                // 矫正图片大小
                correctItemImage(itemInfoModel);
            } else {
                LogUtils.e(TAG, "adjustItemInfoModel: itemInfoModel is null");
            }
        }
    }

    /**
     * 矫正View图片，统一替换为_480_270尺寸的图片
     */
    private static void correctItemImage(@NonNull ItemInfoModel itemInfoModel) {
        JSON epgJsonObject = itemInfoModel.getData();
        if (epgJsonObject != null) {
            // The JSON is round-tripped through its string form so JsonUtils.parseData can build
            // an EPGData; a null result stops the correction.
            String epgJsonString = epgJsonObject.toString();
            EPGData epgData = JsonUtils.parseData(epgJsonString, EPGData.class);
            if (epgData == null) {
                LogUtils.e(TAG, "correctItemImage: epgData is null");
                return;
            }

            // An empty URL, for instance from a resource type the switch does not handle, leaves
            // the item's show entries unchanged.
            String imageUrl = getImageUrlByType(epgData, "_480_270");
            if (!TextUtils.isEmpty(imageUrl)) {
                List<HashMap<String, String>> showList = itemInfoModel.getShow();
                if (ListUtils.isEmpty(showList)) {
                    LogUtils.e(TAG, "correctItemImage: showList is empty");
                    return;
                }

                for (int i = 0; i < showList.size(); i++) {
                    HashMap<String, String> showInfoMap = showList.get(i);
                    // Only the first map whose id is ID_IMAGE is changed; any later matching maps
                    // keep their original value and gif entries.
                    if (showInfoMap != null
                            && showInfoMap.size() > 0
                            && TextUtils.equals("ID_IMAGE", showInfoMap.get("id"))) {
                        showInfoMap.remove("gif");
                        showInfoMap.put("value", imageUrl);
                        break;
                    }
                }
            } else {
                LogUtils.e(TAG, "correctItemImage: imageUrl is empty");
            }
        } else {
            LogUtils.e(TAG, "correctItemImage: epgJsonObject is null");
        }
    }

    /**
     * 设置item的type
     */
    private static void setItemType(@NonNull ItemInfoModel itemInfoModel) {
        itemInfoModel.setType(3012);
    }

    /**
     * Picks the picture field by resource type: logo for live channels, livePic for live, albumPic
     * for videos and albums, and coverPic for persons and play lists. It inserts imageSize as a
     * suffix via ItemUtils2.insertSuffix; any other type returns the empty string.
     */
    public static String getImageUrlByType(EPGData epgData, String imageSize) {
        String imageUrl = "";
        ItemResourceType itemResourceType = ItemResourceType.getTypeByTv(epgData);
        switch (itemResourceType) {
            case LIVE_CHANNEL:
                imageUrl = ItemUtils2.insertSuffix(epgData.logo, imageSize);
                break;
            case LIVE:
                imageUrl = ItemUtils2.insertSuffix(epgData.livePic, imageSize);
                break;
            case VIDEO:
            case ALBUM:
                imageUrl = ItemUtils2.insertSuffix(epgData.albumPic, imageSize);
                break;
            case PERSON:
            case PLAY_LIST:
                imageUrl = ItemUtils2.insertSuffix(epgData.coverPic, imageSize);
                break;
        }
        return imageUrl;
    }

    public static String getAlbumIdString(ItemInfoModel itemInfoModel) {
        EPGData epgData = parseEpgData(itemInfoModel);
        // A null or unparseable item gives an empty string, which removeDuplicateData treats as a
        // reason to drop the item.
        return epgData != null ? String.valueOf(epgData.getAlbumId()) : "";
    }

    public static EPGData parseEpgData(ItemInfoModel itemInfoModel) {
        try {
            if (itemInfoModel != null && itemInfoModel.getData() != null) {
                // Parse failures are caught and logged at info level, so callers see only a null
                // result.
                return itemInfoModel.getData().toJavaObject(EPGData.class);
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "getLongEpgData: parse data to EPGData error", e);
        }
        return null;
    }

    public static String getShortVideoAlbumId(ItemInfoModel itemInfoModel) {
        if(itemInfoModel == null){
            return "";
        }

        try {
            JSONObject epgJsonObject = itemInfoModel.getData();
            if (epgJsonObject != null) {
                // The id comes from the nested relatedEpg object's qipuId, not from the item's own
                // album id; missing data, a missing relatedEpg object or any parse exception gives
                // an empty string.
                JSONObject albumJSONObject = JsonParamUtils.getJsonObject(epgJsonObject, "relatedEpg", null);
                if (albumJSONObject != null) {
                    String qiPuId = albumJSONObject.getString("qipuId");
                    return qiPuId;
                } else {
                    LogUtils.e(TAG, "getShortVideoAlbumId: albumJSONObject is null");
                }

            } else {
                LogUtils.e(TAG, "getShortVideoAlbumId: data is null");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getShortVideoAlbumId parse data to EPGData error", e);
        }
        return "";
    }

    public static void removeDuplicateData(@NonNull List<ItemInfoModel> itemInfoModels) {
        int originCount = itemInfoModels.size();
        Set<String> epgAlbumIdSet = new HashSet<>(itemInfoModels.size());
        List<ItemInfoModel> delDuplicateItemInfoModels = new ArrayList<>(itemInfoModels.size());
        for (ItemInfoModel itemInfoModel : itemInfoModels) {
            String epgAlbumId = getAlbumIdString(itemInfoModel);
            // Set.add returns false for an id already seen, so the first occurrence wins and list
            // order is kept; items with an empty id are dropped too. Example: ids A, B, A and
            // empty leave A and B, and the log reports 2 removed.
            if (!TextUtils.isEmpty(epgAlbumId) && epgAlbumIdSet.add(epgAlbumId)) {
                delDuplicateItemInfoModels.add(itemInfoModel);
            } else {
                LogUtils.i(TAG, "removeDuplicateData: duplicate item: ", epgAlbumId);
            }
        }
        // The list is cleared and refilled in place, so it must be modifiable, and callers holding
        // the same reference see the filtered result.
        itemInfoModels.clear();
        itemInfoModels.addAll(delDuplicateItemInfoModels);
        LogUtils.w(TAG, "remove duplicate data: remove data size = ", originCount - itemInfoModels.size());
    }
}
