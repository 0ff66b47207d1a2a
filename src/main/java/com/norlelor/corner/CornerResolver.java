/*
 * Derives the corner labels drawn on an EPG item. resolveCornerLevel classifies an item by
 * resource type, series flag, source code and channel id. cornerLabelMap takes a CornerType and
 * returns one of three things: a map with a "value" entry naming a corner image or asset, a map
 * with a "text" entry holding display text, or the live-status map from fillLiveInfo. The private
 * helpers read fields of the EPGData and return null or an empty string when their corner does not
 * apply, and cornerLabelMap treats either as no label. The toppay and star-diamond corners also
 * consult FuncsConfigStore flags and configured strings.
 */
package com.norlelor.corner;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;

import java.util.HashMap;

public class CornerResolver {
    /**
     * Maps an item to a CornerLevel. Series videos become SingleSet when sourceCode is 0 and
     * SingleStage otherwise. Non-series videos become ImportantVideo only for channel ids 1, 2, 4
     * and 15, so channel 2 gives ImportantVideo and channel 3 gives OtherVideo.
     */
    public static CornerLevel resolveCornerLevel(EPGData data) {
        ResourceType type = ItemUtils2.getResourceType(data.qipuId);
        switch (type) {
            case VIDEO:
                if (data.isSeries == 1) {
                    if (data.sourceCode == 0L) {
                        return CornerLevel.SingleSet;
                    } else {
                        return CornerLevel.SingleStage;
                    }
                 } else {
                    switch (data.chnId) {
                        case 1:
                        case 2:
                        case 4:
                        case 15:
                            return CornerLevel.ImportantVideo;
                        default:
                            return CornerLevel.OtherVideo;
                    }
                }
            case ALBUM:
                // Albums get Source or Album only when isSeries is 1; any other album falls
                // through to Default below.
                if (data.isSeries == 1) {
                    if (data.sourceCode != 0L) {
                        return CornerLevel.Source;
                    } else {
                        return CornerLevel.Album;
                    }
                }
                return CornerLevel.Default;
            case COLLECTION:
                return CornerLevel.PlayList;
            case LIVE:
                return CornerLevel.Live;
            default:
                return CornerLevel.Default;
        }
    }

    // Returns the configured string for the given key, or the default when missing or empty.
    private static String configuredString(FuncsType type, String defaultValue) {
        Object value = FuncsConfigStore.getInstance().get(type);
        if (value == null) {
            return defaultValue;
        }
        String str;
        // A value of another type makes the cast throw ClassCastException, which is caught so that
        // the default is used.
        try {
            str = (String) value;
        } catch (Exception e) {
            return defaultValue;
        }
        // An empty configured string also yields the default, so a blank entry never replaces it.
        if (!ItemUtils2.isEmpty(str)) {
            return str;
        }
        return defaultValue;
    }

    /**
     * Returns null when the type is null or the chosen helper gives nothing. The six image-style
     * types store their result under "value", LIVE returns the live-status map, and MM_DD, SCORE,
     * XXS_SET and X_SET store theirs under "text". levelLabelMap adds the "id" entry afterwards.
     */
    public static HashMap<String, String> cornerLabelMap(EPGData data, CornerType type) {
        HashMap<String, String> map = new HashMap<>();

        if (type == null) {
            return null;
        }

        String value = null;
        switch (type) {
            case DUBO:
            case INTERACTION:
            case PLAYLIST:
            case TOPLOCK:
            case STAR_DIAMOND:
            case VIP:
                // Picks the helper for the outer group; each helper returns null or an empty
                // string when its corner does not apply.
                switch (type) {
                    case VIP:
                        value = vipMarkUrl(data);
                        break;
                    case DUBO:
                        value = duboCorner(data);
                        break;
                    case INTERACTION:
                        value = interactionCorner(data);
                        break;
                    case PLAYLIST:
                        value = zhuantiCorner(data);
                        break;
                    case TOPLOCK:
                        value = toppayCorner(data);
                        break;
                    case STAR_DIAMOND:
                        value = starDiamondCorner(data);
                        break;
                }
                // An empty result falls through into default with no break. value is cleared, the
                // second switch matches none of these six types, and the method returns null.
                if (!ItemUtils2.isEmpty(value)) {
                    map.put("value", value);
                    return map;
                }
            default:
                value = null;
                switch (type) {
                    case LIVE:
                        // LIVE fills the map directly and returns it without a "text" entry.
                        fillLiveInfo(data, map);
                        return map;
                    case MM_DD:
                        value = publishTimeText(data);
                        break;
                    case SCORE:
                        value = scoreText(data);
                        break;
                    case XXS_SET:
                        value = episodeCountText(data);
                        break;
                    case X_SET:
                        value = orderText(data);
                        break;
                }
                if (!ItemUtils2.isEmpty(value)) {
                    map.put("text", value);
                    return map;
                }
                // Reached for types with no helper here and for empty helper results, for example
                // a score of "0".
                return null;
        }
    }

    /**
     * Fills the given map with fixed live-status labels, their normal and focus colours, and the
     * item's start and end times, then returns the same map. chooseLiveTime is called before
     * startTime and endTime are read, so whatever it sets on them is what gets copied.
     */
    public static HashMap<String, String> fillLiveInfo(EPGData data, HashMap<String, String> map) {
        data.chooseLiveTime();
        map.put("live_playing_type", "1");
        map.put("live_res_before", "预告");
        map.put("live_res_ing", "直播中");
        map.put("live_res_end", "已结束");
        map.put("live_res_before_color", "#b2b2b2");
        map.put("live_res_before_focus_color", "#f8f8f8");
        map.put("live_res_ing_color", "#1dea16");
        map.put("live_res_ing_focus_color", "#1dea16");
        map.put("live_res_end_color", "#b2b2b2");
        map.put("live_res_end_focus_color", "#f8f8f8");
        map.put("live_start_time", data.startTime);
        map.put("live_end_time", data.endTime);
        return map;
    }

    /**
     * Replaces every ".png" in the VIP pay mark URL, so "x/mark.png" becomes "x/mark_v2_0_36.png".
     * Returns null when vipInfo or the URL is missing.
     */
    private static String vipMarkUrl(EPGData data) {
        if (data.vipInfo == null) {
            return null;
        }
        if (!ItemUtils2.isEmpty(data.vipInfo.payMarkUrl)) {
            return data.vipInfo.payMarkUrl.replace(".png", "_v2_0_36.png");
        }
        return null;
    }

    /**
     * Returns the dubo asset name only when isExclusive is exactly 1.
     */
    private static String duboCorner(EPGData data) {
        if (data.isExclusive == 1) {
            return "share_corner_dubo";
        }
        return null;
    }

    /**
     * Returns the diamond pay-mark image for matching videos or a configured asset for flagged
     * albums; otherwise null.
     */
    private static String starDiamondCorner(EPGData data) {
        ResourceType type = ItemUtils2.getResourceType(data.qipuId);
        // A diamond VIP video returns here before any config check. An empty payMarkUrl gives "",
        // which cornerLabelMap treats as no label.
        if (type == ResourceType.VIDEO && data.vipInfo != null && "PAY_MARK_DIAMOND_VIP_MARK".equals(data.vipInfo.payMark)) {
            return ItemUtils2.isEmpty(data.vipInfo.payMarkUrl)
                    ? ""
                    : data.vipInfo.payMarkUrl.replace(".png", "_v2_0_36.png");
        }

        Object showObj = FuncsConfigStore.getInstance().get(FuncsType.isStarToppay);
        // show starts true, so a missing flag or a value that fails the Boolean cast keeps the
        // corner enabled. Only a stored false disables it.
        boolean show = true;
        if (showObj != null) {
            try {
                show = (Boolean) showObj;
            } catch (Exception e) {
            }
        }
        if (!show) {
            return null;
        }

        if (type != ResourceType.ALBUM) {
            return null;
        }

        // Albums need a "1" entry in marks. When marks is empty the method stops here, before
        // containsItem is called.
        if (ItemUtils2.isEmpty(data.marks) || !ItemUtils2.containsItem(data.marks, "1")) {
            return null;
        }

        String value = configuredString(FuncsType.diamondCorner, "share_corner_diamond_top_pay");
        return value;
    }

    /**
     * Returns the advanced-on-demand pay-mark image when present. Otherwise, if the isShowToppay
     * flag allows it, returns the configured toppay asset for locked albums or unlockable videos.
     */
    private static String toppayCorner(EPGData data) {
        if (data.vipInfo != null && "PAY_MARK_MOVIE_ADVANCED_ON_DEMAND_MARK".equals(data.vipInfo.payMark)) {
            return ItemUtils2.isEmpty(data.vipInfo.payMarkUrl)
                    ? ""
                    : data.vipInfo.payMarkUrl.replace(".png", "_v2_0_36.png");
        }

        Object showObj = FuncsConfigStore.getInstance().get(FuncsType.isShowToppay);
        // As in starDiamondCorner, a missing flag or a non-Boolean value leaves the corner shown.
        boolean show = true;
        if (showObj != null) {
            try {
                show = (Boolean) showObj;
            } catch (Exception e) {
            }
        }
        if (!show) {
            return null;
        }

        ResourceType type = ItemUtils2.getResourceType(data.qipuId);

        // Albums qualify through lockAlbum and videos through unlockable, each only when the field
        // is exactly 1. Both read the same toppayCorner setting with the same default.
        if (type == ResourceType.ALBUM && data.lockAlbum == 1) {
            String value = configuredString(FuncsType.toppayCorner, "share_corner_toppay");
            return value;
        }

        if (type == ResourceType.VIDEO && data.unlockable == 1) {
            String value = configuredString(FuncsType.toppayCorner, "share_corner_toppay");
            return value;
        }

        return null;
    }

    private static String interactionCorner(EPGData data) {
        if (data.interactType == 1) {
            return "funcs_corner_interaction";
        }
        return null;
    }

    /**
     * Returns the raw score string, but null for exactly "0" or "0.0", so those items get no
     * label. A null score also comes back as null, while other zero forms such as "0.00" pass
     * through.
     */
    private static String scoreText(EPGData data) {
        if (data.score != null && ("0".equals(data.score) || "0.0".equals(data.score))) {
            return null;
        }
        return data.score;
    }

    /**
     * With total 40 and count 12, returns the in-progress text for 12. With total and count both
     * 40, returns the complete text for 40. A count of 0 gives null, whatever the total is.
     */
    private static String episodeCountText(EPGData data) {
        if (data.total != data.count && data.count != 0) {
            return "更新至 " + data.count + " 集";
        }
        if (data.total == data.count && data.total != 0) {
            return data.total + " 集全";
        }
        return null;
    }

    private static String orderText(EPGData data) {
        // Only a positive order produces text; 0 or a negative order gives null.
        if (data.order > 0) {
            return "第 " + data.order + " 集";
        }
        return null;
    }

    // Turns the part of the publish time after the year into "MM-DD期".
    private static String publishTimeText(EPGData data) {
        String res = data.getPublishTime();
        if (ItemUtils2.isEmpty(res)) {
            return "";
        }
        String s = res.trim();
        if (ItemUtils2.isEmpty(s)) {
            return "";
        }
        // A dash goes in after the second character of the tail. The tail "1234" yields "12-34期",
        // a three-character tail is under five characters and gives "", and a longer tail such as
        // "123456" is kept whole as "12-3456期".
        if (s.length() > 4) {
            StringBuilder builder = new StringBuilder(5);
            for (char c : s.substring(4, s.length()).toCharArray()) {
                builder.append(c);
                if (builder.length() == 2) {
                    builder.append("-");
                }
            }
            if (builder.length() < 5) {
                return "";
            }
            return builder.toString() + "期";
        } else {
            return "";
        }
    }

    /**
     * Always returns the zhuanti asset name, so a PLAYLIST corner type always yields a label.
     */
    private static String zhuantiCorner(EPGData data) {
        return "share_corner_zhuanti";
    }
}
