/*
 * Callbacks a BaseTreeJob reports to: an error, a loaded node list, or an updated node list.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.JobError;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;

import java.util.List;

public interface JobRunnable {
    void onError(JobError jobError);

    void onLoaded(List<VideoNodeBase> list);

    void onUpdated(List<VideoNodeBase> list);
}
