/*
 * Turns one EPGData record into an ItemInfoModel for the UI kit. buildItemInfo resolves the item's
 * resource type and gathers an ordered list of show maps: corner tag, level label from
 * CornerResolver, image, title and subtitle, each carrying an "id" entry. It then attaches a click
 * Action built by actionForType and buildPath. imageMap and titleMap receive the model under
 * construction and record on it, through putPingback, which source field they used. Null maps are
 * skipped, and any error while building yields null instead of an item.
 */
package com.norlelor.corner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ItemInfoBuilder {
    // Maps a resource type to the action (scheme/host/path) used when the item is clicked.
    public static Action actionForType(ItemResourceType type, EPGData data) {
        // Every action uses host "gala". The scheme stays "detail" unless a case below switches it
        // to "global", and params gets at most one item_type entry, so buildPath appends at most
        // one query pair.
        Action action = new Action();
        String host = "gala";
        String scheme = "detail";
        Map<String, String> params = new HashMap<>();
        String path;

        switch (type) {
            case ADVERTISEMENT:
                // Types with an empty path still carry item_type, so the resulting path is only
                // the query, "?item_type=" followed by the type's value.
                params.put("item_type", type.getValue());
                path = "";
                break;
            case ALBUM:
                path = "album_detail";
                break;
            case SOLO_TAB:
                path = "solo_tab";
                break;
            case COLLECTION:
                path = "record_favourite/collection";
                break;
            case LIVE:
                // Live items with a non-empty tv_livecollection open the web subject page, and all
                // others open the live player. data is read only in this case.
                if (data.kvPairs != null && !ItemUtils2.isEmpty(data.kvPairs.tv_livecollection)) {
                    path = "web_subject/live";
                } else {
                    path = "player/live";
                }
                break;
            case MY_VIP:
            case NEW_VIP_BUY:
            case TENNIS_VIP:
            case VIP_BUY:
                params.put("item_type", type.getValue());
                path = "web_common/vip_buy";
                break;
            case NONE:
                // NONE produces no action; buildItemInfo also rejects NONE before calling here.
                return null;
            case VIDEO:
                path = "player/common";
                break;
            case SEARCH:
                path = "qsearch";
                break;
            case MODEL_SWITCHING:
                path = "child_model";
                break;
            case RECORD:
            case RECORD_V2:
            case RECORD_SOURCE:
                path = "record_favourite/record";
                break;
            case VIP_VIDEO:
                params.put("item_type", type.getValue());
                path = "solo_tab/vip_video";
                break;
            case ENTER_ALL:
                params.put("item_type", type.getValue());
                path = "";
                break;
            case FOLLOW:
                path = "record_favourite/follow";
                break;
            case JUMP_TO_H5:
            case VIP_BENEFIT:
                path = "web_common/jump_to_h5";
                break;
            case MULTI_SCREEN:
                path = "web_common/multi_screen";
                break;
            case PERSONALIZED_CATEGORY:
                path = "album/tag_tv";
                break;
            case RESOURCE_GROUP:
                path = "multi_subject";
                break;
            case SETTING_WECHAT:
                path = "concern_we_chat";
                break;
            case SUBSCRIBE:
                path = "record_favourite/subscribe";
                break;
            case DAILY:
            case DAILY_V2:
                path = "news_detail";
                break;
            case TROUBLE_FEEDBACK:
                // Only four cases switch the scheme to global: trouble feedback, recommended apps,
                // update and logout.
                scheme = "global";
                path = "trouble_feedback";
                break;
            case PLAY_LIST:
                path = "web_subject/play_list";
                break;
            case PERSON:
                path = "star";
                break;
            case RECOMMEND_APP:
                scheme = "global";
                path = "thirdpartyapp";
                break;
            case MSGCENTER:
                path = "msg_center";
                break;
            case UCENTER_RECORD_ALL:
                path = "record_favourite/ucenter_record";
                break;
            case SETTING_DEVICEINFO:
                path = "about";
                break;
            case SETTING_NET:
            case SETTING_COMMON:
            case SETTING_FEEDBACK:
            case SETTING_LOGIN:
            case SETTING_DISPLAY:
                params.put("item_type", type.getValue());
                path = "setting_main";
                break;
            case SETTING_HELP:
                // Help reuses the settings page with a fixed item_type instead of the type's own
                // value.
                params.put("item_type", "newhelpcenter");
                path = "setting_main";
                break;
            case SETTING_DESK:
                path = "tab_manager";
                break;
            case SETTING_MY:
                path = "ucenter";
                break;
            case SETTING_UPDATE:
                scheme = "global";
                path = "upgrade";
                break;
            case SETTING_ACCOUNT:
                path = "account_manage";
                break;
            case SETTING_LOGOUT:
                scheme = "global";
                path = "logout_account";
                break;
            case MORE_SOURCE_2:
                path = "allview" + "/" + "more_nonstand_source";
                break;
            case RANDOM_WATCH:
                path = "ai_random_watch";
                break;
            case RANDOM_WATCH_TAG:
                path  = "random_watch_tag" ;
                break ;
            case CUBE_TOPIC:
                path  = "cube_topic_detail" ;
                break ;
            case CUSTOM_APP:
                path = "custom_app";
                break;
            case CHILD_RECORD_ENTRY:
                path = "record_favourite" + "/" + "kids_record";
                break;
            case CAROUSEL:
            case LIVE_CHANNEL:
                path = "player/live_channel";
                break;
            case CHANNEL:
                path = "album/chnlist";
                break;
            case MORE_SOURCE:
                path = "allview" + "/" + "more_source";
                break;
            case SUBCARD_MORE_SOURCE:
            	path = "allview" + "/" + "more_source";
            	break;
            case COMPOSITE_SUBJECT:
            	path = "composite_subject";
            	break;
            case SWEEP_AND_SCREEN:
            	path = "web_common" + "/" + "web_project_screen";
                break;
            case MODE_SWITCH_OPENAPK_TO_APK:
                path = "mode_switch_openapk_to_apk";
                break;
            default:
                // Unlisted types get an empty path with no query.
                path = "";
                break;
        }

        action.scheme = scheme;
        action.host = host;
        // For example, VIP_BUY gives scheme detail, host gala and the path
        // "web_common/vip_buy?item_type=" followed by its value.
        action.path = buildPath(path, params);

        return action;
    }

    /**
     * Null data yields null. Otherwise the type comes from getTypeByTv, and NONE also yields null.
     */
    public static Action buildAction(EPGData data) {
        if (data == null) {
            return null;
        }
        return actionForType(ItemResourceType.getTypeByTv(data), data);
    }

    /**
     * Maps "id" to key and value1 to value2. The map is returned even when value2 is null, which
     * titleMap can pass.
     */
    public static HashMap<String, String> pairMap(String key, String value1, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", key);
        map.put(value1, value2);
        return map;
    }

    /**
     * Stores the URL under the "gif" key; an empty URL gives null.
     */
    public static HashMap<String, String> imageGifMap(String url) {
        if (ItemUtils2.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "ID_IMAGE");
        map.put("gif", url);
        return map;
    }

    public static HashMap<String, String> imageIdMap(String url) {
        return keyValueMap("ID_IMAGE", url);
    }

    /**
     * An empty id or an empty value yields null rather than a partial map.
     */
    public static HashMap<String, String> keyValueMap(String key1, String key2) {
        boolean key1Empty = ItemUtils2.isEmpty(key1);
        boolean key2Empty = ItemUtils2.isEmpty(key2);
        if (key1Empty || key2Empty) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", key1);
        map.put("value", key2);
        return map;
    }

    /**
     * Tries a GIF first, then an extra image or resPic, then a picture generated for the style's
     * size. Landscape styles use the 552x368 suffix only for exactly 552 by 368 and the 480x270
     * suffix otherwise. Portrait and square styles, such as 260 by 360 or 300 by 300, use the
     * poster picture. style must not be null.
     */
    public static HashMap<String, String> imageMap(EPGData data, ItemStyle style, ItemInfoModel info) {
        if (data == null) {
            return null;
        }

        // type is only needed for the size-based fallback below.
        ItemResourceType type = ItemResourceType.getTypeByTv(data);
        String gif = gifUrl(data, style, info);
        if (!ItemUtils2.isEmpty(gif)) {
            return imageGifMap(gif);
        }

        String url = extraImageUrl(data, style, info);
        if (!ItemUtils2.isEmpty(url)) {
            return imageIdMap(url);
        }

        if (style.getW() > style.getH()) {
            String param;
            if (style.getW() == 552 && style.getH() == 368) {
                param = "_552_368";
            } else {
                param = "_480_270";
            }
            url = ItemUtils2.getPicByType(data, type, style, param, info);
        } else {
            url = ItemUtils2.getPosterPicByType(data, type, style, "_260_360", info);
        }
        if (!ItemUtils2.isEmpty(url)) {
            return imageIdMap(url);
        }

        return null;
    }

    /**
     * Returns null for null data, a null style, a NONE type or any Throwable raised while
     * building, so callers only need to check for null.
     */
    public static ItemInfoModel buildItemInfo(EPGData data, ItemStyle style) {
        if (data == null) {
            return null;
        }
        if (style == null) {
            return null;
        }
        try {
            ItemResourceType type = ItemResourceType.getTypeByTv(data);
            if (type == ItemResourceType.NONE) {
                return null;
            }

            ItemInfoModel item = new ItemInfoModel();
            // The show list order is fixed, and addIfNotNull drops any helper result that is null.
            ArrayList<HashMap<String, String>> showList = new ArrayList<HashMap<String, String>>();
            ItemUtils2.addIfNotNull(showList, cornerTagMap(data.cormrk));
            ItemUtils2.addIfNotNull(showList, levelLabelMap(data));
            ItemUtils2.addIfNotNull(showList, imageMap(data, style, item));
            ItemUtils2.addIfNotNull(showList, titleMap(data, item));
            // With hasTitle false, subTitleMap returns null, so no subtitle entry is added here.
            ItemUtils2.addIfNotNull(showList, subTitleMap(data, style, false));

            if (type == ItemResourceType.JUMP_TO_H5) {
                item.setType(220);
            } else {
                item.setType(201);
            }
            item.setStyle(style);
            item.setData_type("standard");
            item.setShow(showList);
            // The type computed above is reused rather than resolved again.
            item.setAction(actionForType(type, data));
            // fastjson converts data, and the result is cast to JSONObject.
            item.setData((JSONObject) JSON.toJSON(data));
            item.setId(item.hashCode());
            return item;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Converts the CornerLevel into a CornerType, asks CornerResolver for its map and tags that
     * map with an id. For example, a series album with sourceCode 0 is Album, which selects
     * XXS_SET; with total and count both 40 the map holds the complete-episode text with id
     * ID_DESC_L_B. Single sets and single stages get a label only when getContentType() is 1.
     */
    public static HashMap<String, String> levelLabelMap(EPGData data) {
        if (data == null) {
            return null;
        }
        CornerType cornerType;
        CornerLevel level = CornerResolver.resolveCornerLevel(data);
        switch (level) {
            case Album:
                cornerType = CornerType.XXS_SET;
                break;
            case Source:
                cornerType = CornerType.MM_DD;
                break;
            case ImportantVideo:
                cornerType = CornerType.SCORE;
                break;
            case SingleSet:
                if (data.getContentType() == 1) {
                    cornerType = CornerType.X_SET;
                    break;
                }
                cornerType = null;
                break;
            case SingleStage:
                if (data.getContentType() == 1) {
                    cornerType = CornerType.MM_DD;
                    break;
                }
                cornerType = null;
                break;
            case Live:
                cornerType = CornerType.LIVE;
                break;
            case OtherVideo:
            case Default:
            default:
                cornerType = null;
                break;
        }
        // A null cornerType makes cornerLabelMap return null, so the switch on cornerType below
        // only runs with a non-null type.
        HashMap<String, String> levelMap = CornerResolver.cornerLabelMap(data, cornerType);
        if (levelMap != null) {
            // Only LIVE, MM_DD, XXS_SET, X_SET or SCORE can be chosen above, and each of them gets
            // an id here.
            switch (cornerType) {
                case LIVE:
                    levelMap.put("id", "ID_LIVE");
                    break;
                case MM_DD:
                case XXS_SET:
                case X_SET:
                    levelMap.put("id", "ID_DESC_L_B");
                    break;
                case SCORE:
                    levelMap.put("id", "ID_SCORE");
                    break;
            }
            return levelMap;
        }
        return null;
    }

    /**
     * Appends "?" and key=value pairs joined by "&", then drops the trailing "&"; null values
     * become empty. With empty params the path comes back unchanged, such as "album_detail", and
     * with item_type v "setting_main" becomes "setting_main?item_type=v". Pair order follows the
     * map's iteration order.
     */
    public static String buildPath(String path, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(path);

        if (params.size() > 0) {
            builder.append("?");
            for (String key : params.keySet()) {
                String value = params.get(key);
                builder.append(key);
                builder.append("=");
                builder.append(value == null ? "" : value);
                builder.append("&");
            }
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    // Picks the configured corner text whose priority value is the lowest among the given tags.
    public static HashMap<String, String> cornerTagMap(String tags) {
        HashMap<String, String> map = new HashMap<>();
        final Map<String, CornerInfo> cornerConfigMap = ConfigRegistry.getInstance().getItems();
        if (!ItemUtils2.isEmpty(tags) && !cornerConfigMap.isEmpty()) {
            // Tags are split on commas without trimming, so "a, b" looks up "a" and " b". Unknown
            // tags are skipped.
            String[] tagsArray = tags.split(",");
            int pri = Integer.MAX_VALUE;
            String value = "";
            for (int i = 0; i < tagsArray.length; ++i) {
                String key = tagsArray[i];
                CornerInfo info = cornerConfigMap.get(key);
                // Strict less-than keeps the first tag on a tie. If a has priority 3 and b has
                // priority 1, b's text wins.
                if (info != null && info.priority < pri) {
                    pri = info.priority;
                    value = info.text;
                }
            }
            // No match, or a winning entry with empty text, gives null, as do empty tags or an
            // empty config map.
            if (!ItemUtils2.isEmpty(value)) {
                map.put("id", "ID_CORNER_R_T");
                map.put("value", value);
                return map;
            }
        }
        return null;
    }

    /**
     * Takes resFocus, or focus when resFocus is empty, but only when hasTitle is true; otherwise
     * returns null.
     */
    public static HashMap<String, String> subTitleMap(EPGData data, ItemStyle style, boolean hasTitle) {
        if (data == null) {
            return null;
        }
        if (style == null) {
            return null;
        }
        String value = null;

        if (!hasTitle) {
            return null;
        }

        if (!ItemUtils2.isEmpty(data.resFocus)) {
            value = data.resFocus;
        } else if (!ItemUtils2.isEmpty(data.focus)) {
            value = data.focus;
        }
        if (!ItemUtils2.isEmpty(value)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "ID_SUB_TITLE");
            map.put("text", value);
            // For the titleout and titlesub styles, this also sets the margin on the style object
            // passed in by the caller.
            if ("titleout".equals(style.getName()) || "titlesub".equals(style.getName())) {
                style.setMg("0,0,0,40");
            }
            return map;
        }

        return null;
    }

    public static HashMap<String, String> titleMap(EPGData data, ItemInfoModel item) {
        return pairMap("ID_TITLE", "text", titleText(data, item));
    }

    public static String gifUrl(EPGData data, ItemStyle style, ItemInfoModel item) {
        // GIFs apply only to img_text styles, or when width times height is not positive, as with
        // a 0 by 0 style. Any other sized style returns null before data is read.
        if (style.getW() * style.getH() > 0 && !isImgTextStyle(style)) {
            return null;
        }
        if (data != null && data.kvPairs != null) {
            if (!ItemUtils2.isEmpty(data.kvPairs.imageGif)) {
                // Records pictype imgGif on the item so the chosen picture source is reported.
                ItemUtils2.putPingback("pictype", "imgGif", item);
                return data.kvPairs.imageGif;
            }
        }
        return null;
    }

    /**
     * Skipped for the two special sizes. extraImage wins over resPic, and resPic is only
     * considered when kvPairs is non-null. data must not be null.
     */
    public static String extraImageUrl(EPGData data, ItemStyle style, ItemInfoModel item) {
        if (!isNotSpecialSize(style)) {
            return null;
        }
        if (data.kvPairs != null) {
            if (!ItemUtils2.isEmpty(data.kvPairs.extraImage)) {
                ItemUtils2.putPingback("pictype", "extraImage", item);
                return data.kvPairs.extraImage;
            } else if (!ItemUtils2.isEmpty(data.resPic)) {
                ItemUtils2.putPingback("pictype", "resPic", item);
                return data.resPic;
            }
        }
        return null;
    }

    /**
     * Looks up the "value" entry of the winning corner tag through getMapValue, with an
     * empty-string default.
     */
    public static String cornerValue(String tags) {
        return ItemUtils2.getMapValue(cornerTagMap(tags), "value", "");
    }

    /**
     * Returns the first non-empty field of resDesc, resName and shortName and records which one as
     * titletype. Otherwise name is returned as it is, even when empty or null. Null data returns
     * null with no pingback.
     */
    public static String titleText(EPGData data, ItemInfoModel item) {
        if (data == null) {
            return null;
        }
        if (!ItemUtils2.isEmpty(data.resDesc)) {
            ItemUtils2.putPingback("titletype", "resDesc", item);
            return data.resDesc;
        }
        if (!ItemUtils2.isEmpty(data.resName)) {
            ItemUtils2.putPingback("titletype", "resName", item);
            return data.resName;
        }
        if (!ItemUtils2.isEmpty(data.shortName)) {
            ItemUtils2.putPingback("titletype", "shortName", item);
            return data.shortName;
        }
        ItemUtils2.putPingback("titletype", "name", item);
        return data.name;
    }

    public static boolean isImgTextStyle(ItemStyle style) {
        return "vertical_img_text".equals(style.getName()) || "horizontal_img_text".equals(style.getName());
    }

    // Sizes for which the extra image is not used.
    public static boolean isNotSpecialSize(ItemStyle style) {
        // The pairs match exactly as width and height: 252 by 402 returns false, while 402 by 252
        // returns true.
        final short[][] specialSize = {
                {252, 402},
                {402, 280}
        };
        for (short[] size : specialSize) {
            if (style.getW() == size[0] && style.getH() == size[1]) {
                return false;
            }
        }
        return true;
    }
}
