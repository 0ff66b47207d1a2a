package com.norlelor.video.lib.share.data.albumprovider.logic.set;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumCallback;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging rules the album sets share. Pages are numbered from 1 (the servers' pn).
 */
public class SetTool {
    /** A page below 1 or a page size below 1 fails the callback and is not loaded. */
    public static boolean isCorrectParams(IAlbumCallback callback, int page, int count) {
        if (page >= 1 && count >= 1) {
            return true;
        }
        callback.onFailure(page, new ApiException("wrong page " + page + " or page size " + count));
        return false;
    }

    /**
     * A page that starts past a known total (above 0) gets an empty list at once and is not
     * loaded; with no total known yet, every page may load.
     */
    public static boolean isOutOfRange(IAlbumCallback callback, int total, int page, int count) {
        if (total > 0 && (long) (page - 1) * count >= total) {
            callback.onSuccess(page, new ArrayList<Album>());
            return true;
        }
        return false;
    }

    /**
     * A page that came back short of its size is the last one: the set then holds the albums
     * before it and those it brought, whatever total the server gave. A full page, or none,
     * leaves the total as given.
     */
    public static int trimAlbumSetCount(int page, int count, List<EPGData> epg, int total) {
        if (epg != null && epg.size() < count) {
            return (page - 1) * count + epg.size();
        }
        return total;
    }

    /**
     * The poster shape of a channel's list. The tree names no landscape channel (only the intent
     * search's channel tags are landscape): every channel's list is portrait.
     */
    public static QLayoutKind setLayoutKind(String channelId) {
        return QLayoutKind.PORTRAIT;
    }

    public static List<Album> getAlbumList(AlbumListResult result) {
        List<Album> albums = new ArrayList<>();
        if (result != null && result.epg != null) {
            for (EPGData data : result.epg) {
                if (data != null) {
                    albums.add(data.toAlbum());
                }
            }
        }
        return albums;
    }
}
