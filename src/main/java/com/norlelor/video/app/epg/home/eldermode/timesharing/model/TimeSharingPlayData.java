/*
 * Wraps one server entry for time-sharing play. initData converts the server entry and its parent
 * EPG entry into album and relation album, and maps the BI filter type to a data type. It then
 * overlays local watch history on the album and derives title and description through
 * TimeSharingPlayUtils. For a non-feature-film entry whose parent album has history, the parent
 * album replaces it. refreshFeatureFilmData and updateTitleAndDesByPlayer re-derive the text
 * later, while the setters overwrite fields without recomputing anything.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing.model;

import android.util.Pair;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.epg.home.eldermode.timesharing.TimeSharingPlayUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;

public class TimeSharingPlayData {
    /**
     * Instance copies of the server filter constants, so dataType holds the same numbers as the
     * TSPlayServerData filter types.
     */
    private final int TYPE_DATA_UNKNOWN = TSPlayServerData.FILTER_TYPE_UNKNOWN;
    private final int TYPE_DATA_TIME_SHARING_REC = TSPlayServerData.FILTER_TYPE_TIME_SHARING_REC;
    private final int TYPE_DATA_ACTIVE_RECORD = TSPlayServerData.FILTER_TYPE_ACTIVE_RECORD;
    private final int TYPE_DATA_PERSONALIZED_FLOWER = TSPlayServerData.FILTER_TYPE_PERSONALIZED_FLOWER;

    public static final int TYPE_PLAY_IMAGE = 11;
    public static final int TYPE_PLAY_VIDEO = 12;

    private int dataType = TYPE_DATA_UNKNOWN;
    /**
     * Defaults to video; only setPlayType changes it.
     */
    private int playType = TYPE_PLAY_VIDEO;

    private final String TAG = "Elder/TimeSharingPlayData";
    private String title;
    private String description;
    private String imageUrl;

    private Album album;
    private Album relationAlbum;

    private boolean playable;

    private int biFilterType;

    /**
     * On null input only album is cleared; relationAlbum, dataType and the text keep their earlier
     * values.
     */
    public void initData(TSPlayServerData playServerData) {
        if (playServerData == null) {
            LogUtils.e(TAG, "initData: playServerData is null");
            album = null;
            return;
        }

        album = playServerData.toAlbum();
        // relationAlbum is only overwritten when a parent exists, so a reused instance can keep a
        // previous relation album.
        if (playServerData.fatherEpg != null) {
            relationAlbum = playServerData.fatherEpg.toAlbum();
        }

        initDataType(playServerData.getBIFilterType());
        // refreshAlbumData can replace album with relationAlbum, so it must follow the conversion
        // of both albums.
        refreshAlbumData();
    }

    /**
     * Unlisted values, including FILTER_TYPE_UNKNOWN, map to the unknown type; the raw value is
     * kept in biFilterType either way.
     */
    private void initDataType(int biFilterType) {
        this.biFilterType = biFilterType;
        switch (biFilterType) {
            case TSPlayServerData.FILTER_TYPE_TIME_SHARING_REC:
                dataType = TYPE_DATA_TIME_SHARING_REC;
                break;

            case TSPlayServerData.FILTER_TYPE_ACTIVE_RECORD:
                dataType = TYPE_DATA_ACTIVE_RECORD;
                break;

            case TSPlayServerData.FILTER_TYPE_PERSONALIZED_FLOWER:
                dataType = TYPE_DATA_PERSONALIZED_FLOWER;
                break;

            default:
                dataType = TYPE_DATA_UNKNOWN;
                break;
        }
    }

    private void initTitleAndDescription() {
        Pair<String, String> pair = TimeSharingPlayUtils.getTitleAndDesc(this);
        title = pair.first;
        description = pair.second;
    }

    public boolean isTimeSharingRecType() {
        return TYPE_DATA_TIME_SHARING_REC == dataType;
    }

    public boolean isActiveRecorderType() {
        return TYPE_DATA_ACTIVE_RECORD == dataType;
    }

    public boolean isPersonalizedFlowerType() {
        return TYPE_DATA_PERSONALIZED_FLOWER == dataType;
    }

    /**
     * Accepts only a non-empty id that parses to a value above zero; for example "0" is rejected
     * because 0 is not greater than 0.
     */
    private boolean isValidTvId(String tvId) {
        boolean isValid = !StringUtils.isEmpty(tvId) && StringUtils.parse(tvId, -1L) > 0L;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "isValidTvId(", tvId, ") return ", isValid);
        }
        return isValid;
    }
    //根据播放记录更新专辑的信息
    private void refreshAlbumData() {
        updateAlbumByHistoryRecord();
        initTitleAndDescription();
    }
    /**
     * Does nothing unless the current album is a feature film, so a non-feature album keeps its
     * current text.
     */
    public void refreshFeatureFilmData() {
        if (album != null && ContentType.FEATURE_FILM == album.getContentType()) {
            updateAlbumByHistoryRecord(album);
            initTitleAndDescription();
        }
    }

    /**
     * A feature film is updated in place. Otherwise the parent album's history is checked first,
     * and only when it exists is the parent album updated and promoted to album, with
     * relationAlbum cleared. A second call on a non-feature album then finds no relation album and
     * logs an error.
     */
    private void updateAlbumByHistoryRecord() {
        if (album == null) {
            return;
        }
        if (ContentType.FEATURE_FILM == album.getContentType()) {
            updateAlbumByHistoryRecord(album);
        } else {
            if (relationAlbum == null) {
                LogUtils.e(TAG, "updateAlbumByHistoryRecord: relationAlbum is null");
                return;
            }
            HistoryInfo historyInfo = TimeSharingPlayUtils.getAlbumHistory2(relationAlbum.qpId);
            if (historyInfo == null || historyInfo.getAlbum() == null) {
                return;
            }
            updateAlbumByHistoryRecord(relationAlbum);
            album = relationAlbum;
            relationAlbum = null;
        }
    }

    /**
     * When history exists for curAlbum's qpId and its tvId is valid, copies the episode id, name,
     * time, play time, order and drm from the history album into curAlbum, changing the caller's
     * object in place.
     */
    private void updateAlbumByHistoryRecord(Album curAlbum) {
        if (curAlbum == null) {
            LogUtils.e(TAG, "updateAlbumByHistoryRecord: curAlbum is null");
            return;
        }
        HistoryInfo historyInfo = TimeSharingPlayUtils.getAlbumHistory2(curAlbum.qpId);
        if (historyInfo != null && historyInfo.getAlbum() != null) {
            LogUtils.i(TAG, "curAlbum: ", curAlbum);
            LogUtils.i(TAG, "historyInfo: ", historyInfo);
            if (isValidTvId(historyInfo.getTvId())) {
                Album albumInfo = historyInfo.getAlbum();
                curAlbum.tvQid = albumInfo.tvQid;
                curAlbum.tvName = albumInfo.tvName;
                curAlbum.time = albumInfo.time;
                curAlbum.playTime = albumInfo.playTime;
                curAlbum.order = albumInfo.order;
                curAlbum.drm = albumInfo.drm;
            } else {
                LogUtils.d(TAG, "fetch album local history failed. error:not validTvId");
            }
        }
    }

    /**
     * Replaces title and description with text from createTitleAndDesc called with true, unlike
     * the getTitleAndDesc path used during initData.
     */
    public void updateTitleAndDesByPlayer() {
        Pair<String, String> tAndDesc = TimeSharingPlayUtils.createTitleAndDesc(this, true);
        title = tAndDesc.first;
        description = tAndDesc.second;
    }


    public int getPlayType() {
        return playType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Album getAlbum() {
        return album;
    }

    /**
     * Only swaps the album; title and description stay as computed for the old one until a refresh
     * method runs.
     */
    public void setAlbum(Album album) {
        this.album = album;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Album getRelationAlbum() {
        return relationAlbum;
    }

    public void setRelationAlbum(Album relationAlbum) {
        this.relationAlbum = relationAlbum;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public int getBiFilterType() {
        return biFilterType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * TAG is included, so every output also carries the log tag.
     */
    @Override
    public String toString() {
        return "TimeSharingPlayData{" +
                "dataType=" + dataType +
                ", playType=" + playType +
                ", TAG='" + TAG + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", album=" + album +
                ", relationAlbum=" + relationAlbum +
                ", playable=" + playable +
                ", biFilterType=" + biFilterType +
                '}';
    }
}
