/*
 * Static lookups and conversions over lists of PUGCModel and IVideo, used for finding the current
 * video and splitting models into separate lists. Every lookup matches entries by string equality
 * of the album tvQid, and every conversion keeps the input order.
 */
package com.norlelor.video.pugc.video.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.pugc.data.model.PUGCModel;

import java.util.ArrayList;
import java.util.List;

public class PugcListHelper {

    /**
     * Returns the first index whose album tvQid equals the given album's, skipping entries with a
     * null album. An empty or null list and a missing album both return 0, the same as a match at
     * index 0. For example, tvQids [a, b, c] give 1 for b and 0 for d.
     */
    public static int findIndexOfAlbum(List<IVideo> videoList, Album album) {
        if (ListUtils.isEmpty(videoList)) {
            return 0;
        }

        for (int index = 0; index < videoList.size(); index++ ) {
            Album tempAlbum = videoList.get(index).getAlbum();
            if (tempAlbum == null) {
                continue;
            }
            if (tempAlbum.tvQid.equals(album.tvQid)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Collects the uid of each non-empty up user as a string, in list order. Duplicates are kept
     * and empty items are skipped.
     */
    public static String[] getUpUserIds(@NonNull List<PUGCModel> pugcModels) {
        List<String> upUserIds = new ArrayList<>();
        for (PUGCModel pugcModel : pugcModels) {
            if (pugcModel.getUpUser().isNotEmptyItem()) {
                upUserIds.add(String.valueOf(pugcModel.getUpUser().uid));
            }
        }
        return upUserIds.toArray(new String[upUserIds.size()]);
    }

    /**
     * Unlike findIndexOfAlbum, this returns null when nothing matches, and it does not skip null
     * albums. The first match wins, and the pair holds that model's up user and its index.
     */
    @Nullable
    public static Pair<UpUserModel, Integer> findUpUserAndIndex(@NonNull List<PUGCModel> allModels,
                                                                @NonNull IVideo currVideo) {
        int foundIndex = -1;
        for (int index = 0; index < allModels.size(); index++ ) {
            if (allModels.get(index).getAlbum().tvQid.equals(currVideo.getAlbum().tvQid)) {
                foundIndex = index;
                break;
            }
        }
        if (foundIndex >= 0) {
            return Pair.create(allModels.get(foundIndex).getUpUser(), foundIndex);
        } else {
            return null;
        }
    }

    /**
     * Both lists have the same length and order, so index i in each comes from the same model.
     * Null videos or albums are copied as they are.
     */
    public static Pair<List<IVideo>, List<Album>> splitVideosAndAlbums(@NonNull List<PUGCModel> allModels) {
        List<IVideo> videos = new ArrayList<>(allModels.size());
        List<Album> albums = new ArrayList<>(allModels.size());
        for (PUGCModel model : allModels) {
            videos.add(model.getVideo());
            albums.add(model.getAlbum());
        }
        return Pair.create(videos, albums);
    }

    public static List<Album> getAlbums(@NonNull List<IVideo> videos) {
        List<Album> albums = new ArrayList<>(videos.size());
        for (IVideo video : videos) {
            albums.add(video.getAlbum());
        }
        return albums;
    }

    public static List<IVideo> getVideos(@NonNull List<PUGCModel> models) {
        List<IVideo> videos = new ArrayList<>(models.size());
        for (PUGCModel model : models) {
            videos.add(model.getVideo());
        }
        return videos;
    }
}
