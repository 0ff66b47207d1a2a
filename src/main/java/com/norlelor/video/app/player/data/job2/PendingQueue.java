/*
 * Job handler whose execute hands each non-null job to JM.postAsync and returns without waiting,
 * so the job runs later and reports through the given callback.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobHandler;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Runs a job asynchronously through {@link JM}.
 */
public final class PendingQueue implements JobHandler<IVideo> {

    @Override
    public void execute(final JobCallback callback, final BaseDetailJobWithId<IVideo> baseDetailJobWithId) {
        // A null job is dropped and the callback is never called.
        if (baseDetailJobWithId != null) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    baseDetailJobWithId.run(callback);
                }
            });

        }
    }
}
