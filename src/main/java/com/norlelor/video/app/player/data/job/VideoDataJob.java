/*
 * Base for jobs over a video that must also produce an AuthResult through buildNode; the
 * constructor only hands the name, video and context to BaseJob.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.app.player.data.AuthResult;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public abstract class VideoDataJob extends BaseJob {
    public abstract AuthResult buildNode();

    public VideoDataJob(String name, IVideo data, JobContext jobContext) {
        super(name, data, jobContext);
    }
}
