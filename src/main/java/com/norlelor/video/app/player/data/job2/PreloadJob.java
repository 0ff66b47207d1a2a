/*
 * Episode job built with no listener; it succeeds as soon as it runs and leaves its album list
 * unset.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class PreloadJob extends BaseEpisodeJob {
    public PreloadJob(String str, IVideo iVideo) {
        super(str, iVideo, null);
    }

    @Override
    public void onRun(JobCallback callback) {
        notifyJobSuccess(callback);
    }
}
