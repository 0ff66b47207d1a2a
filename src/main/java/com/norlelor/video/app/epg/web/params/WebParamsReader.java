/*
 * Reads named fields out of a fastjson JSONObject of web page parameters, with one static getter
 * per key. A null object gives an empty string for text fields and 0 for the two integer fields,
 * enter_type and page_type.
 */
package com.norlelor.video.app.epg.web.params;

import com.alibaba.fastjson.JSONObject;

public class WebParamsReader {
    /**
     * Only a null json gives the empty string. A present object without the key goes through
     * fastjson's getString, which returns null, so callers can still receive null.
     */
    public static String getAlbum(JSONObject json) {
        return json != null ? json.getString("album") : "";
    }

    public static String getAlbumList(JSONObject json) {
        return json != null ? json.getString("albumList") : "";
    }

    public static String getBuyFrom(JSONObject json) {
        return json != null ? json.getString("buy_from") : "";
    }

    public static String getBuySource(JSONObject json) {
        return json != null ? json.getString("buy_source") : "";
    }

    /**
     * getIntValue yields 0 both for a null object and for a missing key, so a 0 result cannot tell
     * the two cases apart.
     */
    public static int getEnterType(JSONObject json) {
        return json != null ? json.getIntValue("enter_type") : 0;
    }

    public static String getEventId(JSONObject json) {
        return json != null ? json.getString("eventid") : "";
    }

    public static String getFatherId(JSONObject json) {
        return json != null ? json.getString("fatherId") : "";
    }

    public static String getFrom(JSONObject json) {
        return json != null ? json.getString("from") : "";
    }

    public static String getPlayerFlag(JSONObject json) {
        return json != null ? json.getString("playerFlag") : "";
    }

    public static String getName(JSONObject json) {
        return json != null ? json.getString("name") : "";
    }

    public static int getPageType(JSONObject json) {
        return json != null ? json.getIntValue("page_type") : 0;
    }

    public static String getPlayH5Type(JSONObject json) {
        return json != null ? json.getString("play_h5_type") : "";
    }

    public static String getState(JSONObject json) {
        return json != null ? json.getString("state") : "";
    }

    public static String getToPlay(JSONObject json) {
        return json != null ? json.getString("toPlay") : "";
    }

    public static String getTopicId(JSONObject json) {
        return json != null ? json.getString("topicId") : "";
    }
}
