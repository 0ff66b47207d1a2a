/*
 * Job handler that runs each non-null job inside execute on the calling thread, so the job's
 * callback can fire before execute returns; a null job is ignored without any callback.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobHandler;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class SyncJobRunner implements JobHandler<IVideo> {
    @Override
    public void execute(JobCallback callback, final BaseDetailJobWithId<IVideo> baseDetailJobWithId) {
        if (baseDetailJobWithId != null) {
            baseDetailJobWithId.run(callback);
        }
    }
}
