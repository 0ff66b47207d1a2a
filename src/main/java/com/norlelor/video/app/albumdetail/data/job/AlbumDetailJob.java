package com.norlelor.video.app.albumdetail.data.job;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;

/**
 * The album's detail as one job's answer (EpisodeListJob reports through it): the detail, with the
 * first episode's play fields, or why it could not be had.
 */
public class AlbumDetailJob {
    public interface DetailCallback {
        void onSuccess(AlbumDetailInfo detail);

        void onError(ApiException e);
    }
}
