/*
 * Provides static helpers that read fields of an Album, or of the episode list and album detail
 * held by the activity's DetailDataManager. The episode helpers hinge on isEpisode, which calls
 * methods on the album without a null check. The cast and director getters share one pattern:
 * fetch the current AlbumDetailInfo, walk detail, album and cast, and return one cast field or
 * null. getVideoKind maps an album's type value and its series and source flags onto a VideoKind.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;

public class AlbumInfoTools {

    /**
     * Scans the episode list in order and returns the order of the first item whose album, or else
     * forecast album, has vAlbum's tvQid. For example, items [A(tvQid "x", order 3)] with
     * vAlbum.tvQid "x" give 3. It returns -1 for a null vAlbum, a missing or empty list, or no
     * match.
     */
    public static int getPlaylistOrder(Activity activity,Album vAlbum) {
        DetailDataManager manager=DetailDataManager.getInstance(activity);
        EpisodeEntity episodeEntity= manager.getEpisodeEntity();
        if (vAlbum != null && episodeEntity!=null && !ListUtils.isEmpty(episodeEntity.getEpisodeAlbums())) {
            for (EpisodeEntity.EpisodeItem episodeItem:episodeEntity.getEpisodeAlbums()){
                Album album=episodeItem.album;
                Album forecastAlbum=episodeItem.forecastAlbum;
                if (album!=null && StringUtils.equals(album.tvQid,vAlbum.tvQid)){
                    return album.order;
                }else if(forecastAlbum!=null && StringUtils.equals(forecastAlbum.tvQid,vAlbum.tvQid)){
                    return forecastAlbum.order;
                }
            }
        }

        return -1;
    }

    
    public static boolean canSubscribe(Album album) {
        // A positiveId of 0 always gives false, whatever canSub holds. Otherwise only canSub equal
        // to 1 gives true.
        if (album == null || album.positiveId == 0L) {
            return false;
        }
        return album.canSub == 1;
    }

    public static int getEpisodeOrder(Album album) {
        // The album must be non-null, because isEpisode calls methods on it. Non-episodes give -1.
        return isEpisode(album) ? album.order : -1;
    }

    // True when the qpId ends with '8' or '1'.
    public static boolean hasSpecialQpIdEnding(Album album)
    {
      if (album == null) {
        return false;
      }
      String qpId = album.qpId;
      // Null or empty qpId returns false before charAt, which would otherwise be called with index
      // -1.
      if ((qpId != null) && (qpId.length() > 0)) {
        char endChar = qpId.charAt(qpId.length() - 1);
        return (endChar == '8') || (endChar == '1');
      }
      return false;
    }

    public static boolean isEpisode(Album album) {
        // An episode is a series that is not a source type, so a series that is also a source type
        // does not count.
        return album.isSeries() && !album.isSourceType();
    }

    public static void setEpisodeOrder(Album album, int order) {
        // For any album that is not an episode, the order is left unchanged.
        if (isEpisode(album)) {
            album.order = order;
        }
    }

    public static boolean isVipOnly(Album album) {
        if (album == null) {
            return false;
        }
        // Only posiPay equal to 2 gives true. A null album gives false.
        return album.posiPay == 2;
    }

    public static String getCastGuest(Activity activity) {

        // The cast getters below read whatever AlbumDetailInfo the manager currently holds for
        // this activity. They return null if the detail, its album or its cast is missing. The
        // cast field itself may also be null.
        DetailDataManager manager=DetailDataManager.getInstance(activity);
        AlbumDetailInfo albumDetailInfo=manager.getAlbumDetailInfo();
        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.guest;
        }
        return null;
    }

    public static String getCastGuestIds(Activity activity) {
        DetailDataManager manager=DetailDataManager.getInstance(activity);
        AlbumDetailInfo albumDetailInfo=manager.getAlbumDetailInfo();

        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.guestIds;
        }
        return null;
    }

    public static String getCastHost(Activity activity) {
        DetailDataManager manager=DetailDataManager.getInstance(activity);
        AlbumDetailInfo albumDetailInfo= manager.getAlbumDetailInfo();

        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.host;
        }
        return null;
    }

    public static String getCastHostIds(Activity activity) {
        DetailDataManager manager=DetailDataManager.getInstance(activity);
        AlbumDetailInfo albumDetailInfo= manager.getAlbumDetailInfo();

        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.hostIds;
        }
        return null;
    }

    public static String getCastMainActor(Activity activity) {
        DetailDataManager manager=DetailDataManager.getInstance(activity);
        AlbumDetailInfo albumDetailInfo= manager.getAlbumDetailInfo();
        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.mainActor;
        }
        return null;
    }

    public static String getCastMainActorIds(Activity activity) {
        DetailDataManager manager=DetailDataManager.getInstance(activity);
        AlbumDetailInfo albumDetailInfo=manager.getAlbumDetailInfo();

        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.mainActorIds;
        }
        return null;
    }

    public static String getDirectorNames(Activity activity) {
        // Same null chain as the cast getters, written as a single manager lookup.
        AlbumDetailInfo albumDetailInfo = DetailDataManager.getInstance(activity).getAlbumDetailInfo();
        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.director;
        }
        return null;
    }

    public static String getDirectorIds(Activity activity) {
        AlbumDetailInfo albumDetailInfo = DetailDataManager.getInstance(activity).getAlbumDetailInfo();
        if (albumDetailInfo != null &&
                albumDetailInfo.getAlbum() != null
                && albumDetailInfo.getAlbum().cast != null) {
            return albumDetailInfo.getAlbum().cast.directorIds;
        }
        return null;
    }

    public static VideoKind getVideoKind(Album album) {
        // Null falls back to VIDEO_SINGLE, like an unknown type. PLAYLIST_SOURCE is never returned
        // here.
        if (album == null) {
            return VideoKind.VIDEO_SINGLE;
        } else if (album.type == AlbumType.VIDEO.getValue()) {
            if (!album.isSeries() && !album.isSourceType()) {
                return VideoKind.VIDEO_SINGLE;
            } else if (album.isSeries() && !album.isSourceType()) {
                return VideoKind.VIDEO_EPISODE;
            } else {
                // Reached whenever isSourceType is true, whether or not isSeries is true. For
                // example, a source-type series gives VIDEO_SOURCE, not VIDEO_EPISODE.
                return VideoKind.VIDEO_SOURCE;
            }
        } else if (album.type == AlbumType.ALBUM.getValue()) {
            // For ALBUM type, only the source flag decides, and the series flag is ignored.
            if (!album.isSourceType()) {
                return VideoKind.ALBUM_EPISODE;
            } else {
                return VideoKind.ALBUM_SOURCE;
            }
        } else {
            // Unknown type values are logged only in debug builds, then classified as a single
            // video.
            if (LogUtils.mIsDebug) {
                LogUtils.d("AlbumInfoTools", "getVideoAlbumKind  unhanlded  albumType"
                        + album.getType());
            }
            return VideoKind.VIDEO_SINGLE;
        }
    }
}
