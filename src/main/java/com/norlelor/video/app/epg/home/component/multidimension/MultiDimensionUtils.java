/*
 * Turns multi-dimension small window data into the single Album the small window should play.
 * buildAlbum picks a path by the data's source type. Albums start from the EPG album and take play
 * fields from local watch history when a valid entry exists, otherwise from the first episode.
 * Playlists and persons use the first episode directly. The same six play fields (id, name, time,
 * play time, drm, issue time) are copied both by the history lookup and by copyAlbumInfo.
 */
package com.norlelor.video.app.epg.home.component.multidimension;

import android.util.Log;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.uikit2.data.data.Model.MultiDimensionSmallWindowData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the album to play for multi-dimension small window data.
 */

public class MultiDimensionUtils {


    /**
     * Determine whether a TvId is valid
     * @param tvId TvId
     * @return TvId is not empty and greater than 0
     */
    private static boolean isValidTvId(String tvId) {
        boolean isTvId = false;
        // The number check runs only for non-empty ids; for example, "0" or "-5" fail and "12345"
        // passes.
        if(!StringUtils.isEmpty(tvId) && StringUtils.parse(tvId, -1L) > 0L) {
            isTvId = true;
        }

        if(LogUtils.mIsDebug) {
            LogUtils.d("MultiDimensionUtils", "isValidTvId(" + tvId + ") return " + isTvId);
        }

        return isTvId;
    }



    /**
     * Returns null in three cases: isSource is true, no history entry exists for the album id, or
     * the entry's tvId is not valid. Otherwise it returns a new Album holding the episode id from
     * the history and the other play fields from the history's album.
     */
    private static Album getLocalHistoryAlbum(String albumId, boolean isSource) {

        Album retAlbum = null;

        // Source albums skip the history lookup entirely, so retAlbum stays null and is returned
        // as such below.
        if(!isSource){
            retAlbum = new Album();
            HistoryInfo historyInfo = GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(albumId);
            if(historyInfo != null){
                String albumName = historyInfo.getAlbum().tvName;
                String tvId = historyInfo.getTvId();
                if (isValidTvId(tvId)) {
                    Album tmpAlbum = historyInfo.getAlbum();
                    retAlbum.tvQid = tvId;
                    retAlbum.tvName = albumName;
                    retAlbum.time = tmpAlbum.time;
                    retAlbum.playTime = tmpAlbum.playTime;
                    retAlbum.drm = tmpAlbum.drm;
                    retAlbum.initIssueTime = tmpAlbum.initIssueTime;
                    Log.d("MultiDimensionUtils", "fetch album local history successful,play time:" + tmpAlbum.time);
                    return retAlbum;
                } else {
                    Log.d("MultiDimensionUtils", "fetch album local history failed. error:not validTvId");
                    return null;
                }
            } else {
                Log.d("MultiDimensionUtils", "fetch album local history failed. error:no local history");
                return null;
            }
        }
        return retAlbum;
    }

    /**
     * Copy the play information of an album
     * @param dest The target album
     * @param src The source album
     */
     private static void copyAlbumInfo(Album dest, Album src) {
        // A null source leaves dest untouched, which lets callers pass an absent first episode.
        if(src == null) {
            return;
        }
        dest.tvQid = src.tvQid;
        dest.tvName = src.tvName;
        dest.time = src.time;
        dest.playTime = src.playTime;
        dest.drm = src.drm;
        dest.initIssueTime = src.initIssueTime;
    }




    /**
     * Builds the album to play for the given small window data.
     */
    public static Album buildAlbum(MultiDimensionSmallWindowData multiDimensionSmallWindowData) {

        if(null == multiDimensionSmallWindowData) {
            return null;
        }

        EPGData epgData = multiDimensionSmallWindowData.epgData;
        MultiDimensionSmallWindowData.OriDataSourceType dataSourceType = multiDimensionSmallWindowData.dataSourceType;

        Album album = null;
        switch (dataSourceType) {
            case ALBUM:
                Log.d("MultiDimensionUtils", "processAlbum");
                album = buildAlbumFromEpg(epgData);
                break;
            case PLAYLIST:
            case PERSON:
                Log.d("MultiDimensionUtils", "processPlayList");
                album = buildPlaylistAlbum(epgData);
                break;
            // OTHERS leaves album null, so the caller gets null for it.
            case OTHERS:
                Log.d("MultiDimensionUtils", "process Nothing!!! qipuId:" + epgData.qipuId);
                break;
        }

        return album;
    }

    /**
     * Builds an album from the EPG data; the play information comes from the local history
     * when there is one, else from the first episode.
     */
    private static Album buildAlbumFromEpg(EPGData epgData) {

        Album retAlbum;

        Album mainAlbum = epgData.toAlbum();
        Album firstAlbum = null;

        // firstAlbum stays null when the EPG data has no episodes; copyAlbumInfo then keeps
        // mainAlbum's own fields.
        if (!ListUtils.isEmpty(epgData.epg)) {
            Log.d("MultiDimensionUtils", "firstAlbum not null");
            firstAlbum = epgData.epg.get(0).toAlbum();
        }
        boolean isSource = false;

        // A positive sourceCode makes getLocalHistoryAlbum return null, so source albums always
        // take the first-episode fields.
        if (epgData.sourceCode > 0) {
            isSource = true;
            Log.d("MultiDimensionUtils", "album is source");
        } else {
            Log.d("MultiDimensionUtils", "album not source");
        }

        // Appending "" turns the numeric album id into the string the history cache is queried
        // with.
        Album historyAlbum = getLocalHistoryAlbum(epgData.albumId + "", isSource);
        if (historyAlbum != null) {
            // Both branches mutate the same object from epgData.toAlbum(); only the copy source
            // differs.
            retAlbum = mainAlbum;
            copyAlbumInfo(retAlbum, historyAlbum);
        } else {
            retAlbum = mainAlbum;
            copyAlbumInfo(retAlbum, firstAlbum);
        }
        // Type is set to 1 on every album this path returns.
        retAlbum.type = 1;

        return retAlbum;

    }

    /**
     * Returns the first episode of the EPG data as album.
     */
    private static Album buildPlaylistAlbum(EPGData msd) {
        // Every episode is converted, but only the first is returned; epg must hold at least one
        // entry, or get(0) throws.
        List<Album> albums = new ArrayList<Album>();
        for (int i = 0; i < msd.epg.size(); i++) {
            Album album = msd.epg.get(i).toAlbum();
            albums.add(album);
        }
        return albums.get(0);
    }

}
