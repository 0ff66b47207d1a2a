package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

import sdk.player.base.common.CollectionUtils;
import sdk.player.base.common.job.CancelToken;
import com.norlelor.video.lib.framework.job.JobError;

/**
 * Adapts a BaseTreeJob to the episode job chain and writes its results into expandNode under the
 * root lock.
 */
final class PlaylistJobProxy extends BaseEpisodeJob implements JobRunnable {
    private final BaseTreeJob job;
    private final String logTag;
    private final TreeLoadCallback<VideoNodeBase> callback;
    private final VideoNodeBase rootNode;
    private final VideoNodeBase expandNode;
    private volatile CancelToken cancelToken;

    PlaylistJobProxy(VideoNodeBase rootNode, VideoNodeBase node, IVideo video, BaseTreeJob job, TreeLoadCallback<VideoNodeBase> callback) {
        super("PlaylistJob", video, null);
        this.logTag = "PlaylistJobProxy@" + Integer.toHexString(hashCode());
        this.rootNode = rootNode;
        this.expandNode = node;
        this.callback = callback;
        this.job = job;
    }

    @Override
    public void onRun(CancelToken cancelToken) {
        // Kept for the callbacks; onOnePageDone casts it to LoadCancelFlag, so only that token
        // type may be passed.
        this.cancelToken = cancelToken;
        this.job.start(cancelToken, this);
    }

    @Override
    public void onJobError(JobError sdkError) {
        // The node status and error callback run under the root lock so tree walkers do not see a
        // half-updated state.
        synchronized (rootNode) {
            LogUtils.w(logTag, "onJobError expandNode=", expandNode, ", sdkError=", sdkError);
            expandNode.setExpandStatus(NodeExpandStatus.FAILED);
            callback.onNodeExpandError(expandNode, sdkError);
        }
        notifyJobFail(cancelToken, sdkError);
    }

    @Override
    public void onOnePageDone(List<VideoNodeBase> nodeList) {
        // A cancel already marked done still applies pages; only a user cancel drops them.
        if (cancelToken.isCancelled() && !((DynamicVideoTreeLoader.LoadCancelFlag) cancelToken).isDone()) {
            LogUtils.i(logTag, "onOnePageDone cancelled expandNode=", expandNode, " child size=", Integer.valueOf(CollectionUtils.size(nodeList)));
        } else {
            synchronized (rootNode) {
                LogUtils.d(logTag, "onJobDone expandNode=", expandNode, " child size=", Integer.valueOf(CollectionUtils.size(nodeList)));
                // An empty page still counts as SUCCESS when earlier pages gave children; for
                // example 0 new and 3 existing gives SUCCESS, 0 and 0 gives FAILED.
                if (CollectionUtils.size(nodeList) > 0 || expandNode.getChildCount() > 0) {
                    expandNode.setExpandStatus(NodeExpandStatus.SUCCESS);
                } else {
                    expandNode.setExpandStatus(NodeExpandStatus.FAILED);
                }
                if (!ListUtils.isEmpty(nodeList)) {
                    expandNode.addNodeAll(nodeList);
                    callback.onNodeChildrenAdded(expandNode);
                }
            }
        }
    }

    @Override
    public void onJobDone(List<VideoNodeBase> nodeList) {
        // The last page goes through the same path as the others, then the chain is told this job
        // succeeded.
        onOnePageDone(nodeList);
        notifyJobSuccess(cancelToken);
    }
}
