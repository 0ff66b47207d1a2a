/*
 * Adapts a BaseTreeJob to the episode job chain, so that one node's expansion can be linked
 * between other jobs. When run, the tree job loads with the chain's token and reports back to this
 * proxy: partial results through onUpdated, the final list through onLoaded, and failure through
 * onError. Each report updates the real expandNode under the rootNode lock and tells the
 * TreeLoadCallback. onLoaded and onError then signal success or failure to the chain.
 */
package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.JobRunnable;
import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

final class PlaylistJobProxy extends BaseEpisodeJob implements JobRunnable {
    private final BaseTreeJob job;
    private final String logTag;
    private final TreeLoadCallback<VideoNodeBase> callback;
    private final VideoNodeBase rootNode;
    private final VideoNodeBase expandNode;
    private volatile JobCallback cancelToken;

    PlaylistJobProxy(VideoNodeBase rootNode, VideoNodeBase node, IVideo video, BaseTreeJob job, TreeLoadCallback<VideoNodeBase> callback) {
        // Created without a listener; the forward pass in DynamicVideoTreeLoader installs an
        // ExpandDoneListener afterwards.
        super("PlaylistJob", video, null);
        this.logTag = "PlaylistJobProxy@" + Integer.toHexString(hashCode());
        this.rootNode = rootNode;
        this.expandNode = node;
        this.callback = callback;
        this.job = job;
    }

    @Override
    public void onRun(JobCallback cancelToken) {
        // Kept for the callbacks; onUpdated casts it to LoadCancelFlag, so only that token
        // type may be passed.
        this.cancelToken = cancelToken;
        this.job.load(cancelToken, this);
    }

    @Override
    public void onError(JobError sdkError) {
        synchronized (rootNode) {
            LogUtils.w(logTag, "onJobError expandNode=", expandNode, ", sdkError=", sdkError);
            expandNode.setExpandStatus(NodeExpandStatus.FAILED);
            callback.onNodeExpandError(expandNode, sdkError);
        }
        // The chain is told of the failure outside the tree lock.
        notifyJobFail(cancelToken, sdkError);
    }

    @Override
    public void onUpdated(List<VideoNodeBase> nodeList) {
        // Results from an aborted load are logged and dropped. After an early stop, where the flag
        // is both cancelled and done, they are still applied.
        if (cancelToken.isCancelled() && !((DynamicVideoTreeLoader.LoadCancelFlag) cancelToken).isDone()) {
            LogUtils.i(logTag, "onUpdated cancelled expandNode=", expandNode, " child size=", Integer.valueOf(ListUtils.getCount(nodeList)));
        } else {
            synchronized (rootNode) {
                LogUtils.d(logTag, "onJobDone expandNode=", expandNode, " child size=", Integer.valueOf(ListUtils.getCount(nodeList)));
                // A later empty report does not undo success. After an update adding 3 children,
                // onLoaded with an empty list finds getChildCount() > 0 and keeps SUCCESS.
                if (ListUtils.getCount(nodeList) > 0 || expandNode.getChildCount() > 0) {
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
    public void onLoaded(List<VideoNodeBase> nodeList) {
        onUpdated(nodeList);
        // The chain is told of success even when onUpdated dropped the results.
        notifyJobSuccess(cancelToken);
    }
}
