/*
 * Parses an item's JSON data into up to three playable resources, each an EPGData with the Album
 * converted from it: a short clip from "relatedEpg", an episode from "defaultEpi", and a long
 * video from the root object itself. init clears earlier results, reads the resource type with
 * PlayerUtils.parseResourceType, and dispatches VIDEO and ALBUM to their parsers; other types
 * parse nothing but are still recorded. getAlbum and getEpgData pick short, then episode, then
 * long. Each parser catches and logs its own exceptions, so one failed field leaves its pair null
 * while the other fields still parse.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.component.play.PlayerUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedPreviewInfo {
    /**
     * 短视频播放资源
     */
    private EPGData shortEpgData;
    private Album shortAlbum;

    /**
     * 长视频（剧集）播放资源
     */
    private EPGData longEpgDataForAlbum;
    private Album longAlbumForAlbum;

    /**
     * 长视频（单个）播放资源
     */
    private EPGData longEpgData;
    private Album longAlbum;


    /**
     * Null until init finishes with non-null data; isCollection compares it against COLLECTION.
     */
    private EPGData.ResourceType resourceType;

    /**
     * The identity hash in hex tells apart log lines from several instances.
     */
    private final String logTag = "FeedItemDataFetcher@" + Integer.toHexString(hashCode());

    /**
     * Logs only whether each field is present, plus the item title, and covers only the long
     * fields that belong to the given type.
     */
    private String buildLogString(EPGData.ResourceType resourceType, ItemInfoModel model) {
        StringBuilder sb = new StringBuilder();
        sb.append("resourceType=").append(resourceType != null ? resourceType.name() : " null");
        sb.append(" shortEpgData=").append(shortEpgData != null ? "true" : "false");
        sb.append(" shortAlbum=").append(shortAlbum != null ? "true" : "false");

        // Reached only from init after its own switch on the same value, so resourceType is not
        // null here.
        switch (resourceType) {
            case VIDEO:
                sb.append(" longEpgData=").append(longEpgData != null ? "true" : "false");
                sb.append(" longAlbum=").append(longAlbum != null ? "true" : "false");
                break;

            case ALBUM:
                sb.append(" longEpgDataForAlbum=").append(longEpgDataForAlbum != null ? "true" : "false");
                sb.append(" longAlbumForAlbum=").append(longAlbumForAlbum != null ? "true" : "false");
                break;

            default:
                break;
        }

        sb.append(" title=").append(getTitle(model));
        return sb.toString();
    }

    /**
     * Clears all six resource fields; resourceType is reset separately in init.
     */
    private void clearData() {
        this.shortEpgData = null;
        this.shortAlbum = null;
        this.longEpgDataForAlbum = null;
        this.longAlbumForAlbum = null;
        this.longEpgData = null;
        this.longAlbum = null;
    }

    /**
     * Returns the "text" of the first show map whose "id" equals "ID_TITLE", for example "Foo"
     * from a list whose second map is id ID_TITLE and text Foo; it is empty for a null model, an
     * empty list or no match, and null when the matching map has no "text".
     */
    private static String getTitle(ItemInfoModel model) {
        String result = "";
        if (model != null) {
            List<HashMap<String, String>> show = model.getShow();
            if (ListUtils.isEmpty(show)) {
                result = "";
            } else {
                for (int i = 0; i < show.size(); i++) {
                    Map<String, String> map = show.get(i);
                    if (map != null && map.size() > 0 && TextUtils.equals("ID_TITLE", map.get("id"))) {
                        result = map.get("text");
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 解析剧集信息，key 不为空时取对应字段
     */
    private void parseAlbumVideoInfo(JSONObject json, String key) {
        try {
            // A null key means the whole object is parsed; a null result skips conversion and
            // leads to the warning below.
            JSONObject data = key != null ? json.getJSONObject(key) : json;
            if (data != null) {
                this.longEpgDataForAlbum = data.toJavaObject(EPGData.class);
                if (this.longEpgDataForAlbum != null) {
                    this.longAlbumForAlbum = this.longEpgDataForAlbum.toAlbum();
                }
            }

            // Logged when either field is still null, including when data itself was null.
            if (this.longEpgDataForAlbum == null || this.longAlbumForAlbum == null) {
                LogUtils.i(this.logTag, "parseAlbumVideoInfo warn: data=", data);
            }
        } catch (Exception ex) {
            LogUtils.e(this.logTag, "parseAlbumVideoInfo error: key=", key, ex.getMessage(), ex);
        }
    }

    /**
     * 获取长视频或剧集的信息
     *
     * @param json 数据
     */
    private void parseLongVideoInfo(JSONObject json) {
        try {
            // The object is used as it is; the callers pass the whole feed data, so the long video
            // is the item's root object.
            JSONObject data = json != null ? json : null;
            if (data != null) {
                this.longEpgData = data.toJavaObject(EPGData.class);
                if (this.longEpgData != null) {
                    this.longAlbum = this.longEpgData.toAlbum();
                }
            }

            if (this.longEpgData == null || this.longAlbum == null) {
                LogUtils.i(this.logTag, "parseLongVideoInfo warn: data=", data);
            }
        } catch (Exception ex) {
            LogUtils.e(this.logTag, "parseLongVideoInfo error: ", ex.getMessage(), ex);
        }
    }

    /**
     * 解析 relatedEpg 字段，获取短视频的信息
     *
     * @param json 数据
     */
    private void parseShortVideoInfo(JSONObject json, String key) {
        try {
            // The key lookup, like the conversions, runs inside the try, so a failure there is
            // logged and the short pair stays null.
            JSONObject data = key != null ? json.getJSONObject(key) : json;
            if (data != null) {
                this.shortEpgData = data.toJavaObject(EPGData.class);
                if (this.shortEpgData != null) {
                    this.shortAlbum = this.shortEpgData.toAlbum();
                }
            }

            if (this.shortEpgData == null || this.shortAlbum == null) {
                LogUtils.i(this.logTag, "parseShortVideoInfo warn: data=", data);
            }
        } catch (Exception ex) {
            LogUtils.e(this.logTag, "parseShortVideoInfo error: key=", key, ex.getMessage(), ex);
        }
    }

    /**
     * 解析 专辑 数据
     *
     * @param feedData 数据
     */
    private void parseAlbumData(JSONObject feedData) {
        // Without "relatedEpg" the short pair stays null, so getAlbum falls through to the episode
        // or the long video.
        if (feedData.containsKey("relatedEpg")) {
            parseShortVideoInfo(feedData, "relatedEpg");
        }

        // No presence check here, so a missing "defaultEpi" only logs a warning and leaves the
        // episode pair null.
        parseAlbumVideoInfo(feedData, "defaultEpi");

        // For albums the root object is also parsed as a long video, so longAlbum is set alongside
        // the episode.
        parseLongVideoInfo(feedData);
    }

    /**
     * 解析 视频 数据
     *
     * @param feedData 数据
     */
    private void parseVideoData(JSONObject feedData) {
        // Videos have no episode step, so getAlbum yields the short clip if present, otherwise the
        // long video.
        if (feedData.containsKey("relatedEpg")) {
            parseShortVideoInfo(feedData, "relatedEpg");
        }

        parseLongVideoInfo(feedData);
    }

    /**
     * For example, an ALBUM item without "relatedEpg" whose episode parsed returns
     * longAlbumForAlbum, even though longAlbum was also set.
     */
    public Album getAlbum() {
        Album album = shortAlbum;
        if (album == null) {
            album = longAlbumForAlbum;
        }
        if (album == null) {
            album = longAlbum;
        }
        return album;
    }

    /**
     * Uses the same order as getAlbum, so the two point to the same resource whenever each EPGData
     * was also converted to an Album.
     */
    public EPGData getEpgData() {
        EPGData epgData = shortEpgData;
        if (epgData == null) {
            epgData = longEpgDataForAlbum;
        }
        if (epgData == null) {
            epgData = longEpgData;
        }
        return epgData;
    }

    public EPGData getLongEpgData() {
        return longEpgData;
    }

    public EPGData getLongEpgDataForAlbum() {
        return longEpgDataForAlbum;
    }

    public EPGData getShortEpgData() {
        return shortEpgData;
    }

    public void init(ItemInfoModel itemInfoModel) {
        clearData();
        // Reset first, so either early return leaves no stale resources and a null type.
        this.resourceType = null;

        if (itemInfoModel == null) {
            LogUtils.w(this.logTag, "init warn: itemInfoModel is null");
            return;
        }

        JSONObject feedData = itemInfoModel.getData();
        if (feedData == null) {
            LogUtils.w(this.logTag, "init warn: data is null, itemInfoModel=", itemInfoModel);
            return;
        }

        EPGData.ResourceType resourceType = PlayerUtils.parseResourceType(feedData);
        switch (resourceType) {
            case VIDEO:
                parseVideoData(feedData);
                break;

            case ALBUM:
                parseAlbumData(feedData);
                break;

            // COLLECTION and other types parse nothing, so getAlbum returns null while the type is
            // still recorded below.
            default:
                break;
        }

        // Left null on the early returns above, so isCollection() then reports false.
        this.resourceType = resourceType;

        LogUtils.d(logTag, "init: ", buildLogString(resourceType, itemInfoModel));
    }

    public boolean isCollection() {
        return EPGData.ResourceType.COLLECTION == resourceType;
    }
}
