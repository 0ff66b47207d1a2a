/*
 * Turns a partner play-info JSON string into a HistoryInfo record, and reads episode counts from
 * partner metadata JSON. buildHistoryInfo parses the string once and fills a fresh
 * PartnerVideoModel through a fixed sequence of per-field setters. It then wraps the model with
 * the current user id and server time. Most setters copy one key into one model field and only log
 * when the value is empty, so a record is still built from incomplete input. The metadata readers
 * look inside the top-level "data" object at its "album" and "video" children for "lastupdate" or
 * "chapter".
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.VipInfo;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.utils.CornerUtil;

/**
 * 伙伴合作平台历史记录工具类
 */
public class PartnerVideoHistoryTools {
    /**
     * 根据播放信息构建历史信息
     *
     * @param scnPlayInfo 播放信息
     * @return 历史信息
     */
    public static HistoryInfo buildHistoryInfo(String scnPlayInfo) {
        // Empty or null input returns null instead of a record, so callers must handle a missing
        // entry.
        if (TextUtils.isEmpty(scnPlayInfo)) {
            LogUtils.e("PartnerVideoHistoryTools", "getAlbumFromSccnMetaData: jsonStr is empty");
            return null;
        }

        JSONObject sccnJson = JSON.parseObject(scnPlayInfo);
        PartnerVideoModel partnerVideoModel = buildPartnerVideoModel(sccnJson);

        // getBooleanValue reads an absent key as false.
        boolean isStopPlay = sccnJson.getBooleanValue("isStopPlay");
        // Server milliseconds become whole seconds, e.g. 5,500 ms becomes 5. The same value is
        // used for both the added and the upload time.
        long nowTime = DeviceUtils.getServerTimeMillis() / 1000L;
        String userId = PartnerRecordTools.getCurrentUserId();
        return new HistoryInfo.Builder(userId)
                .isSportsHistory(Boolean.FALSE)
                .setAlbum(partnerVideoModel)
                .addedTime(nowTime)
                .uploadTime(nowTime)
                .isStopPlay(isStopPlay)
                .build();
    }

    /**
     * Only logs: it never throws or substitutes a value, so the empty field stays on the model.
     */
    private static void checkNotEmpty(String value, String fieldName) {
        if (TextUtils.isEmpty(value)) {
            LogUtils.e("PartnerVideoHistoryTools", "invalid value: ", fieldName, " is empty");
        }
    }

    private static PartnerVideoModel buildPartnerVideoModel(JSONObject sccnJson) {
        PartnerVideoModel partnerVideoModel = new PartnerVideoModel();
        // Ids and names are set first, because shortName is copied from tvName further down and
        // needs setTvName to have run.
        setQpId(sccnJson, partnerVideoModel);
        setTvQid(sccnJson, partnerVideoModel);
        setAlbumName(sccnJson, partnerVideoModel);
        setTvName(sccnJson, partnerVideoModel);

        // getIntValue reads absent numeric keys as 0.
        partnerVideoModel.playTime = sccnJson.getIntValue("playTime");
        partnerVideoModel.order = sccnJson.getIntValue("order");
        partnerVideoModel.tvCount = sccnJson.getIntValue("tvCount");
        partnerVideoModel.tvsets = sccnJson.getIntValue("tvSets");
        partnerVideoModel.sourceLastUpdate = sccnJson.getString("sourceLastUpdate");

        setPayMark(sccnJson, partnerVideoModel);
        setAlbumPic(sccnJson, partnerVideoModel);
        setVideoPic(sccnJson, partnerVideoModel);

        // Stored as 1 or 0, and assigned before setSeriesInfo, which branches on the model's
        // isSeries().
        partnerVideoModel.isSeries = sccnJson.getBooleanValue("isSeries") ? 1 : 0;
        setSeriesInfo(sccnJson, partnerVideoModel);
        setScore(sccnJson, partnerVideoModel);
        setPublishTime(sccnJson, partnerVideoModel);
        setLength(sccnJson, partnerVideoModel);
        setExtendStr(sccnJson, partnerVideoModel);

        // exclusive is always 0 and contentType is always the feature-film value for these
        // records; the input is not read for either.
        partnerVideoModel.exclusive = 0;

        partnerVideoModel.shortName = partnerVideoModel.tvName;

        partnerVideoModel.contentType = ContentType.FEATURE_FILM.getValue();

        return partnerVideoModel;
    }

    /**
     * A null object gives an empty string. A present object without the key gives null, which
     * callers test with TextUtils.isEmpty.
     */
    private static String getLastUpdate(JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.getString("lastupdate");
        } else {
            LogUtils.i("PartnerVideoHistoryTools", "getTvCount: jsonObject is null");
        }

        return "";
    }

    /**
     * 获取影片最新更新集数
     *
     * @param metaData 播放信息
     * @return 影片最新更新集数
     */
    public static String getLastUpdateFromData(String metaData) {
        JSONObject dataJsonObject = JSON.parseObject(metaData).getJSONObject("data");
        if (dataJsonObject == null) {
            LogUtils.e("PartnerVideoHistoryTools", "getTvCount: data is null");
            return "";
        }
        // The album value wins; the video value is used only when the album one is null or empty.
        // Example: album "" and video "12" returns "12".
        String albumLastUpdate = getLastUpdate(dataJsonObject.getJSONObject("album"));
        return TextUtils.isEmpty(albumLastUpdate) ? getLastUpdate(dataJsonObject.getJSONObject("video")) : albumLastUpdate;
    }

    /**
     * 获取影片剧集信息
     *
     * @param metaData 播放信息
     * @return 影片剧集
     */
    public static int getTvCount(String metaData) {
        // Reuses the album-then-video lookup and converts the text with StringUtils.parseInt.
        String lastupdate = getLastUpdateFromData(metaData);
        return StringUtils.parseInt(lastupdate);
    }

    /**
     * 获取影片集数
     *
     * @param metaData 播放信息
     * @return 影片集数
     */
    public static int getTvSets(String metaData) {
        JSONObject dataJsonObject = JSON.parseObject(metaData).getJSONObject("data");
        if (dataJsonObject == null) {
            LogUtils.e("PartnerVideoHistoryTools", "getTvSets: data is null");
            return 0;
        }

        String lastupdate;
        // Only the album object is consulted here; the video object is never read.
        JSONObject jsonObject = dataJsonObject.getJSONObject("album");
        if (jsonObject != null) {
            lastupdate = jsonObject.getString("chapter");
            // Prefers "chapter", and falls back to "lastupdate" only when chapter is empty and
            // "serial_missing" is not true. Example: empty chapter, absent serial_missing and
            // lastupdate "30" gives 30. With serial_missing true, the empty chapter is parsed
            // instead.
            if (TextUtils.isEmpty(lastupdate) && !jsonObject.getBooleanValue("serial_missing")) {
                lastupdate = jsonObject.getString("lastupdate");
            }
        } else {
            LogUtils.i("PartnerVideoHistoryTools", "getTvSets: albumJson is null");
            lastupdate = "";
        }

        return StringUtils.parseInt(lastupdate);
    }

    private static void setQpId(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.qpId = sccnJson.getString("albumId");
        checkNotEmpty(partnerVideoModel.qpId, "qpId");
    }

    private static void setAlbumName(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.name = sccnJson.getString("albumName");
        checkNotEmpty(partnerVideoModel.name, "albumName");
    }

    private static void setAlbumPic(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.pic = sccnJson.getString("albumPic");
        checkNotEmpty(partnerVideoModel.pic, "albumPic");
        // Parses a JSON array string under "albumImageUrlList", kept separate from the single
        // albumPic value.
        partnerVideoModel.albumImageUrlList = JSON.parseArray(sccnJson.getString("albumImageUrlList"), String.class);
    }

    private static void setExtendStr(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.extendStr = sccnJson.getString("extend");
        checkNotEmpty(partnerVideoModel.extendStr, "extend");
    }

    private static void setLength(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.len = sccnJson.getString("length");
        checkNotEmpty(partnerVideoModel.len, "length");
    }

    private static void setPublishTime(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.time = sccnJson.getString("publishTime");
        checkNotEmpty(partnerVideoModel.time, "publishTime");
    }

    private static void setPayMark(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        // CornerUtil maps the pay-mark type to a URL. That one URL fills both pay-mark fields of a
        // new VipInfo, which replaces the VipInfo created by the model's constructor.
        String payMarkType = sccnJson.getString("payMarkType");

        String epPayMarkUrl = CornerUtil.getPayMarkUrl(payMarkType);

        VipInfo vipInfo = new VipInfo();
        vipInfo.epPayMarkUrl = epPayMarkUrl;
        vipInfo.payMarkUrl = epPayMarkUrl;
        partnerVideoModel.vipInfo = vipInfo;

        checkNotEmpty(epPayMarkUrl, "epPayMarkUrl");
        checkNotEmpty(vipInfo.payMarkUrl, "payMarkUrl");
    }

    private static void setScore(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.score = sccnJson.getString("score");
        checkNotEmpty(partnerVideoModel.score, "score");
    }

    private static void setSeriesInfo(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        boolean isEpisode = sccnJson.getBooleanValue("isEpisode");
        // Series entries get type 1 and sourceCode "2", or an empty sourceCode when the item is an
        // episode. Non-series entries get type 0 and an empty sourceCode.
        if (partnerVideoModel.isSeries()) {
            partnerVideoModel.type = 1;
            if (isEpisode) {
                partnerVideoModel.sourceCode = "";
            } else {
                partnerVideoModel.sourceCode = "2";
            }
        } else {
            partnerVideoModel.type = 0;
            partnerVideoModel.sourceCode = "";
        }

        // channelId arrives as a string and is converted with StringUtils.parseInt.
        partnerVideoModel.chnId = StringUtils.parseInt(sccnJson.getString("channelId"));
    }

    private static void setTvQid(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.tvQid = sccnJson.getString("videoId");
        checkNotEmpty(partnerVideoModel.tvQid, "tvQid");
    }

    private static void setTvName(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.tvName = sccnJson.getString("videoName");
        checkNotEmpty(partnerVideoModel.tvName, "videoName");
    }

    private static void setVideoPic(JSONObject sccnJson, PartnerVideoModel partnerVideoModel) {
        partnerVideoModel.tvPic = sccnJson.getString("videoPic");
        checkNotEmpty(partnerVideoModel.tvPic, "videoPic");
        // Fills the fallback list the model reads when albumImageUrlList is empty.
        partnerVideoModel.videoImageUrlList = JSON.parseArray(sccnJson.getString("videoImageUrlList"), String.class);
    }
}
