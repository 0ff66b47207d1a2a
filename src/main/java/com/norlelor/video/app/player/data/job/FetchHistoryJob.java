/*
 * Loads the saved play history for the current video's album and applies it to the video. onRun
 * checks the tvId on the caller's thread. If the tvId is usable, it starts a PriorityThread that
 * reads the history through the DataConfig given to the constructor. Success is reported from that
 * background thread whether or not a matching history record was found. Only a bad tvId makes the
 * job fail.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.DataConfig;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.utils.PlayerTestConfig;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.imageprovider.util.PriorityThread;

public class FetchHistoryJob extends BaseJob {
    private static final String TAG = "Player/Lib/Data/FetchHistoryJob";
    /**
     * Read only from the background thread started in onRun, through getAlbumHistory.
     */
    private DataConfig historyProvider;

    public FetchHistoryJob(IVideo video, JobContext jobContext, DataConfig historyProvider) {
        super(TAG, video, jobContext);
        this.historyProvider = historyProvider;
    }

    @Override
    public void onRun(final JobCallback callback) {
        // An empty tvId, a tvId of "0", or a tvId made invalid by the test config fails the job at once
        // without starting a thread.
        if (StringUtils2.isEmpty(getData().getTvId())
                || StringUtils2.equals(getData().getTvId(), "0")
                || PlayerTestConfig.getInstance().isInvalidTvQid()) {
            LogUtils.d(TAG, "errorData.run() tvId=" + getData().getTvId());
            notifyJobFail(callback, new JobError("invalid_tvQid_error"));
            return;
        }
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                // Looked up by album id, so the record may be for a different episode of the same
                // album than the one playing.
                Album histroy = FetchHistoryJob.this.historyProvider.getAlbumHistory(FetchHistoryJob.this.getData().getAlbumId());
                if (histroy != null) {
                    LogUtils.d(TAG, "FetchRunnable.run() tvId=" + FetchHistoryJob.this.getData().getTvId() + " histroy tvid = " + histroy.tvQid);
                    // Only apply the history when it belongs to the current episode
                    if (StringUtils2.equals(FetchHistoryJob.this.getData().getTvId(), histroy.tvQid)) {
                        FetchHistoryJob.this.getData().updatePlayHistory(histroy);
                    }
                }
                // Runs even when histroy is null or its tvQid differs, so a missing history never
                // fails the job.
                FetchHistoryJob.this.notifyJobSuccess(callback);
            }
        }).start();
    }
}
