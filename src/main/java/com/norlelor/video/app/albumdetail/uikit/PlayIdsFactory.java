/*
 * Derives a set of ids for the current detail album, read from DetailDataManager's
 * AlbumDetailViewModel for the given Activity. It chooses between tvQid, positiveId and qpId
 * depending on usePositiveId and the content type. Without an album, every field keeps its empty
 * default.
 */
package com.norlelor.video.app.albumdetail.uikit;

import android.app.Activity;

import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

/**
 * dependency on DetailDataManager
 *
 */
public class PlayIdsFactory {

    public static PlayIds buildPlayIds(Activity activity, boolean usePositiveId) {
        AlbumDetailViewModel viewModel = DetailDataManager.getAlbumDetailViewModel(activity);

        final PlayIds playIds = new PlayIds();
        if (viewModel.getAlbum() == null) {
            return playIds;
        }

        String tvQid = viewModel.getAlbum().tvQid;
        String albulmId = viewModel.getAlbum().qpId;

        // Without usePositiveId, or for a film, the peripheral, episode and BI recommend ids all
        // take tvQid. Only a non-film album with a nonzero positiveId uses that id for all three.
        if (usePositiveId) {
            String positiveId = String.valueOf(viewModel.getAlbum().positiveId);
            if (ContentType.FEATURE_FILM != viewModel.getAlbum().getContentType()) { // not film

                if (StringUtils.isEmpty(positiveId) || positiveId.equals("0")) { // no positive id
                    playIds.peripheralId = tvQid;
                    playIds.episodeVideoId = tvQid;
                    // The BI recommend id falls back to tvQid only when qpId is empty or "0". For
                    // example, an episode with positiveId 0 and qpId 777 gets tvQid for the
                    // peripheral and episode ids and 777 for biRecommendId.
                    if(StringUtils.isEmpty(albulmId) || "0".equals(albulmId)){
                        playIds.biRecommendId = tvQid;
                    }else{
                        playIds.biRecommendId = albulmId;
                    }
                } else { // has positive id
                    playIds.peripheralId = positiveId;
                    playIds.episodeVideoId = positiveId;
                    playIds.biRecommendId = positiveId;
                }
            } else { // film
                playIds.peripheralId = tvQid; // film always uses tvQid
                playIds.episodeVideoId = tvQid;
                playIds.biRecommendId = tvQid;
            }
        } else {
            playIds.peripheralId = tvQid;
            playIds.episodeVideoId = tvQid;
            playIds.biRecommendId = tvQid;
        }

        // recommendId is always tvQid and personId always qpId, whatever usePositiveId is.
        playIds.recommendId = tvQid;

        playIds.personId = albulmId;

        // collectionQipuId comes from the video data's album superId when video data exists, and
        // otherwise from the detail album's superId.
        playIds.collectionQipuId = String.valueOf(viewModel.getVideoData() == null ? viewModel.getAlbum().superId : viewModel.getVideoData().getAlbum().superId);
        return playIds;
    }

    /**
     * A plain holder whose fields all default to empty strings, which is what callers get when
     * there is no album.
     */
    public static class PlayIds {
        public String episodeVideoId = "";
        public String recommendId = "";
        public String peripheralId = "";
        public String personId = "";
        public String collectionQipuId = "";
        public String biRecommendId="";

        @Override
        public String toString() {
            return "epsoidVideoId = " + episodeVideoId
                  + " recomendId = " + recommendId
                  + " peripheralId = " + peripheralId
                  + " personId = " + personId
                  + "biRecommendId :" + biRecommendId
                  + " collectionQipuId :" + collectionQipuId
                    ;
        }
    }
}
