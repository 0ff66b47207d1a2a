/*
 * Display model for a rating hot list: pingback attributes, the list's name and tag, and its EPG
 * entries. convert builds it from HotListServerData. Static helpers derive the per-entry text that
 * the item tile shows: a hot score from the entry's recItemV2 extension, and a description line
 * chosen by whether the album is a series.
 */
package com.norlelor.video.app.epg.opr.item.rating.model;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.vrs.model.Attribute;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class RatingHotListModel {
    private static final String TAG = "RatingHotListModel";
    public Attribute attributes;
    public HotListData hotListData;
    public List<EPGData> epgList;

    public String getHotListName() {
        // A model without hotListData yields empty strings here rather than null.
        return this.hotListData == null ? "" : this.hotListData.showListName;
    }

    public String getHotListTagId() {
        return this.hotListData == null ? "" : hotListData.tagId;
    }

    public String getHotListTagName() {
        return this.hotListData == null ? "" : this.hotListData.tagName;
    }

    /**
     * A null source gives a model with attributes, hotListData and epgList all null, which the
     * item treats as empty data. epgList shares the source's list reference.
     */
    public static RatingHotListModel convert(HotListServerData sourceData) {
        RatingHotListModel hostListModel = new RatingHotListModel();

        if (sourceData == null) {
            LogUtils.e(TAG, "convert: sourceData is null");
            return hostListModel;
        }

        Attribute attribute = new Attribute();
        attribute.area = sourceData.getArea();
        attribute.bucket = sourceData.geBucket();
        attribute.eventId = sourceData.getEventId();
        hostListModel.attributes = attribute;

        final HotListData hotListData = new HotListData();
        hotListData.showListName = sourceData.getListName();
        hotListData.tagId = sourceData.getTagId();
        hotListData.tagName = sourceData.getTagName();
        hostListModel.hotListData = hotListData;

        hostListModel.epgList = sourceData.epg;

        return hostListModel;
    }

    @Override
    public String toString() {
        return "{" +
                "\"attributes\":" + attributes +
                ",\"hotListData\":" + hotListData +
                ",\"epgList\":" + epgList +
                '}';
    }

    /**
     * Series of source type give an update-time line. Other series give an episode-count line.
     * Non-series give a score line.
     */
    public static String getDescription(Album album) {

        if(album == null) {
            LogUtils.e(TAG, "getDescription: album is null");
            return "";
        }

        if (album.isSeries()) {
            if (album.isSourceType()) {

                String tvTime = AlbumListHandler.getCornerProvider().getDateShort(album.time);
                if (!StringUtils.isEmpty(tvTime)) {
                    // Keeps the text after the first '-'; without a '-' the whole short date is
                    // used.
                    int dot = tvTime.indexOf("-");
                    tvTime = dot >= 0? tvTime.substring(dot + 1) : tvTime;
                    return ResourceUtil.getStr(R.string.epg_hot_list_update_time, tvTime);
                }
                return "";
            }

            int tvsets = album.tvsets;
            int tvcount = album.tvCount;
            // Example: tvsets 40 and tvCount 12 give the tvcount text with 12; 40 and 40 give the
            // tvset text with 40; 0 and 0 log and return an empty string.
            if (tvsets != tvcount && tvcount != 0) {//tvCount
                String txt = ResourceUtil.getStr(R.string.share_album_item_tvcount, tvcount);
                return txt;
            }

            if (tvsets == tvcount && tvsets != 0) {//tvSet
                String txt = ResourceUtil.getStr(R.string.share_album_item_tvset, tvsets);
                return txt;
            }

            LogUtils.e(TAG, "getDescription: invalid data, tvsets=", album.tvsets,", tvCount=", album.tvCount);
            return "";
        }

        // Non-series always get the score text, even when the provider returns an empty score.
        String score = AlbumListHandler.getCornerProvider().getScoreRB(album);
        String txt = ResourceUtil.getStr(R.string.epg_hot_list_score, score);
        return txt;
    }

    public static String getHostScore(EPGData epg) {
        // epg must be non-null. The score comes from recItemV2.extension.hot_score, and is empty
        // when either object is missing.
        if (epg.recItemV2 == null) {
            LogUtils.e(TAG, "getHostScore: recItemV2 is null");
            return "";
        }

        if (epg.recItemV2.getJSONObject("extension") == null) {
            LogUtils.e(TAG, "getHostScore: extension is null");
            return "";
        }

        return epg.recItemV2.getJSONObject("extension").getString("hot_score");
    }

    /**
     * Fields default to empty strings, but convert overwrites them with getter results, which can
     * be null.
     */
    public static class HotListData {
        public String showListName = "";
        public String tagId = "";
        public String tagName = "";
    }

}
