/*
 * Base for jobs tied to one tree node and its video, both fixed at construction; subclasses
 * implement load and report through the JobCallback and the JobRunnable's loaded, updated or error
 * callbacks.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public abstract class BaseTreeJob {
    private final VideoNodeBase node;
    private final IVideo video;

    protected BaseTreeJob(VideoNodeBase node, IVideo video) {
        this.video = video;
        this.node = node;
    }

    public final VideoNodeBase getNode() {
        return this.node;
    }

    public final IVideo getVideo() {
        return this.video;
    }

    public abstract void load(JobCallback jobCallback, JobRunnable jobRunnable);
}
