/*
 * Fetches the EPGData for a followed episode from its qpId and tvQid through the repository,
 * running on a background thread when dispatch is called from the UI thread. If either id is
 * empty, it reports null to the callback without making a request. Otherwise the repository's
 * result, null or not, is passed straight through.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;

/**
 * 获取跟随剧集的EPGData
 */
public class FollowEpisodeJob extends ActivityDetailJob<EPGData> {
    private String qpId;
    private String tvQid;

    public FollowEpisodeJob(Activity activity, String qpId, String tvQid) {
        super(activity);
        this.qpId = qpId;
        this.tvQid = tvQid;
    }

    @Override
    protected void deliver(final ResultCallback<EPGData> callback) {
        if (StringUtils.isEmpty(qpId) || StringUtils.isEmpty(tvQid)) {
            LogUtils.d("FllowEpisodeJob", "qpid = ", qpId + " ,tvqid = ", tvQid);
            callback.onResult(null);
        } else {
            RepositoryFactory.getRepository().getEpgData(tvQid, qpId, new com.norlelor.video.lib.share.detailrepo.ResultCallback<EPGData>() {
                @Override
                public void onResult(EPGData result) {
                    callback.onResult(result);
                }
            });
        }
    }
}
