/*
 * Makes sure a live video has start and end times before the job succeeds: if either is missing it
 * fetches live detail by program id, fills the album from the returned EPG data, then reports
 * success.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.task.LiveDetailTask;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;

public class LiveDataCheckJob extends BaseJob {
    public LiveDataCheckJob(IVideo video, JobContext jobContext) {
        super("CheckAndFetchLiveDataJob", video, jobContext);
    }

    @Override
    public void onRun(final JobCallback callback) {
        final IVideo video = getData();
        // Zero or below counts as missing; for example a start of 0 with an end of 5000 still
        // triggers the fetch.
        if (video.getLiveStartTime() <= 0 || video.getLiveEndTime() <= 0) {
            LogUtils.d("CheckAndFetchLiveDataJob", new Object[]{"need to fetch live detail info ", video.toLiveStringBrief()});
            new LiveDetailTask(video.getLiveProgramId(), new ValueCallback<EPGData>() {
                @Override
                public void accept(EPGData ePGData) {
                    LogUtils.i("CheckAndFetchLiveDataJob", new Object[]{"receive AdJumpLiveItem epgData=", ePGData});
                    // A null response leaves the video unchanged, but the job still reports
                    // success.
                    if (ePGData != null) {
                        Album buildAlbumFromEpg = ActionRouterDataAdapter.buildAlbumFromEpg(ePGData);
                        video.setAlbum(buildAlbumFromEpg);
                    }
                    LiveDataCheckJob.this.notifyJobSuccess(callback);
                }
            }, true).startRequest();
            // Returning here means success is reported once, from the request callback, and not
            // before the fetch completes.
            return;
        }
        notifyJobSuccess(callback);
    }
}
