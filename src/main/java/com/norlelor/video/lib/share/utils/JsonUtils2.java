package com.norlelor.video.lib.share.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON for the web pages, the player and the pingbacks, on fastjson. A parse of text that is not
 * JSON of the expected shape answers null.
 */
public class JsonUtils2 {

    public static JSONObject parseJsonObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject parseObject(String json) {
        return parseJsonObject(json);
    }

    public static JSONObject parseJSONObject(String json) {
        return parseJsonObject(json);
    }

    public static JSONObject parseJson(String json) {
        return parseJsonObject(json);
    }

    public static Album parseAlbum(String json) {
        try {
            return JSON.parseObject(json, Album.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ArrayList<Album> parseAlbumList(String json) {
        try {
            List<Album> list = JSON.parseArray(json, Album.class);
            return list == null ? null : new ArrayList<Album>(list);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String albumToJson(Album album) {
        return toJson(album);
    }

    public static String epgDataToJson(EPGData epgData) {
        return toJson(epgData);
    }

    /** "?k1=v1&k2=v2" with the values URL-encoded, or "" for no parameters. */
    public static String toQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.length() == 0 ? '?' : '&').append(entry.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
