/*
 * Job with no work of its own: running it reports success to the callback at once and leaves the
 * video untouched.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class AIWatchEventJob extends BaseJob {
    public AIWatchEventJob(IVideo video, JobContext jobContext) {
        super("Player/EmptyJob", video, jobContext);
    }

    @Override
    public void onRun(JobCallback callback) {
        notifyJobSuccess(callback);
    }
}
