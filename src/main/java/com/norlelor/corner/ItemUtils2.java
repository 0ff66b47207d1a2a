/*
 * Static helpers for item data. They classify a qipu id by its last two digits, choose a picture
 * URL for a resource type, and read JSON objects and maps with defaults. The picture methods add
 * posterEndFix before the file extension through insertSuffix. They record which source field was
 * used under "pictype" in the model's pingback JSON, and create that JSON when the model has none.
 * getPosterPicByType tries posterPic first and then falls back to the type-specific picture, while
 * getPicByType uses only the type-specific picture.
 */
package com.norlelor.corner;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemUtils2 {
    /**
     * Splits on commas without trimming, so "a, b" contains "a" and " b" but not "b". A null item
     * always gives false.
     */
    public static boolean containsItem(String string, String item) {
        if (isEmpty(string)) {
            return false;
        }

        String[] array = string.split(",");
        for (int i = 0; array != null && i < array.length; i++)
        {
            if (item != null && item.equals(array[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        return (null == str || str.isEmpty());
    }

    public static void addIfNotNull(List<HashMap<String, String>> list, HashMap<String, String> item) {
        if (item != null) {
            list.add(item);
        }
    }

    // resource type is encoded in the last two digits of the qipu id
    public static ResourceType getResourceType(long qipuId) {
        // Negative ids return DIY before the modulo runs. This matters because Java's % keeps the
        // sign, so -7 % 100 is -7 and not 93.
        if (qipuId < 0) {
            return ResourceType.DIY;
        }

        // The whole two-digit suffix is compared, not just the last digit. For example, 202300
        // gives 0 (VIDEO), 4501 gives 1 (ALBUM), 1212 gives 12 (RESOURCE_GROUP), 1222 gives 22
        // (LIVE_CHANNEL) and 1299 gives 99 (DEFAULT).
        long suffix = qipuId % 100 ;
        if ( suffix == 0 || suffix == 7 ){
            return ResourceType.VIDEO;
        }
        else if( suffix == 1 || suffix == 8 ){
            return ResourceType.ALBUM;
        }
        else if( suffix == 2 ){
            return ResourceType.COLLECTION;
        }else if( suffix == 5 ){
            return ResourceType.PERSON;
        }
        else if( suffix == 22 ){
            return ResourceType.LIVE_CHANNEL;
        }else if( suffix == 23 ){
            return ResourceType.LIVE;
        }else if( suffix == 12 ){
            return ResourceType.RESOURCE_GROUP;
        }else{
            return ResourceType.DEFAULT;
        }
    }

    /**
     * Falls back only when insertSuffix returns "", which happens when the url is empty or has no
     * dot. If every source fails, the result is "" and not null, while types outside the switch
     * return null. The pingback records "aiPoster_" when the poster was used, and otherwise the
     * name of the field that was used.
     */
    public static String getPosterPicByType(EPGData onlineVideo, ItemResourceType mItemType, ItemStyle mItemStyle, String posterEndFix, ItemInfoModel itemInfoModel){
        String pic = null;
        switch (mItemType) {
            case VIDEO:
            case ALBUM:{
                // The break inside this if leaves the switch once the poster works, which skips
                // the fallback and its pingback.
                pic = insertSuffix(onlineVideo.posterPic, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "aiPoster_", itemInfoModel);
                    break;
                }
                pic = insertSuffix(onlineVideo.albumPic, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "albumPic", itemInfoModel);
                }
                break;
            }
            case PERSON:
            case PLAY_LIST:{
                pic = insertSuffix(onlineVideo.posterPic, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "aiPoster_", itemInfoModel);
                    break;
                }
                pic = insertSuffix(onlineVideo.coverPic, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "coverPic", itemInfoModel);
                }
                break;
            }
            case LIVE:{
                pic = insertSuffix(onlineVideo.posterPic, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "aiPoster_", itemInfoModel);
                    break;
                }
                // livePic is changed from https to http before the suffix goes in, but posterPic
                // is not.
                pic = insertSuffix(toHttpUrl(onlineVideo.livePic), posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "livePic", itemInfoModel);
                }
                break;
            }
            // LIVE_CHANNEL has no poster step, so only logo is tried.
            case LIVE_CHANNEL:{
                pic = insertSuffix(onlineVideo.logo, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "logo", itemInfoModel);
                }
                break;
            }
            default:{
                pic = null;
                break;
            }
        }
        return pic;
    }

    /**
     * Uses the same type mapping as getPosterPicByType but makes no posterPic attempt. It returns
     * "" when the chosen field is empty or has no dot, and null for any other type.
     */
    public static String getPicByType(EPGData onlineVideo, ItemResourceType mItemType, ItemStyle mItemStyle, String posterEndFix, ItemInfoModel itemInfoModel){
        String pic = null;
        switch (mItemType) {
            case VIDEO:
            case ALBUM:{
                pic = insertSuffix(onlineVideo.albumPic, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "albumPic", itemInfoModel);
                }
                break;
            }
            case PERSON:
            case PLAY_LIST:{
                pic = insertSuffix(onlineVideo.coverPic, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "coverPic", itemInfoModel);
                }
                break;
            }
            case LIVE:{
                pic = insertSuffix(toHttpUrl(onlineVideo.livePic), posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "livePic", itemInfoModel);
                }
                break;
            }
            case LIVE_CHANNEL:{
                pic = insertSuffix(onlineVideo.logo, posterEndFix);
                if (!isEmpty(pic)) {
                    putPingback("pictype", "logo", itemInfoModel);
                }
                break;
            }
            default:{
                pic = null;
                break;
            }
        }
        return pic;
    }

    public static String toHttpUrl(String url) {
        if (!isEmpty(url) && url.startsWith("https")) {
            url = url.replace("https", "http");
        }
        return url;
    }

    // inserts the suffix before the file extension; empty when the url has none
    public static String insertSuffix(String url, String posterEndFix) {
        if (isEmpty(url)) {
            return "";
        }

        int dotIndex = url.lastIndexOf(".");
        if (dotIndex < 0) {
            return "";
        }

        StringBuilder picUrlSb = new StringBuilder(url);
        picUrlSb.insert(dotIndex, posterEndFix);
        return picUrlSb.toString();
    }

    /**
     * A null model is skipped without notice. An existing pingback object is changed in place, so
     * an earlier value for the same key is overwritten.
     */
    public static void putPingback(String key, String value, ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            return;
        }
        JSONObject pingback = itemInfoModel.getPingback();
        if (pingback == null) {
            pingback = new JSONObject();
            itemInfoModel.setPingback(pingback);
        }
        pingback.put(key, value);
    }

    /**
     * A null object, a missing key or a JSON null returns defaultValue. A JSONException thrown by
     * the read is caught, and defaultValue is returned too.
     */
    public static String getJsonString(JSONObject data, String key, String defaultValue) {
        String val = defaultValue;
        if (data == null) {
            return val;
        }

        try {
            String v = data.getString(key);
            if (v != null) {
                val = v;
            }
        } catch (JSONException e) { }
        return val;
    }

    /**
     * A null map, or a key that is missing or maps to null, returns defaultValue.
     */
    public static String getMapValue(Map<String, String> map, String key, String defaultValue) {
        String val = defaultValue;
        if (map == null) {
            return val;
        }

        String v = map.get(key);
        if (v != null) {
            val = v;
        }
        return val;
    }
}
