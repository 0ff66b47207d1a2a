/*
 * Loads a video tree in two passes over a chain of jobs run through PlaylistLoader's queue. On a
 * load before the playlist is ready, it collects every node marked for backward expansion whose
 * status is still NOT_YET and chains one expand job for each. Once that chain ends, it locates the
 * current video's node and chains jobs for it and up to five expandable nodes in total from there
 * on. A final job sets playlistReady and reports the whole tree through onAllExpand. Tree scans
 * take the rootNode lock, and a shared LoadCancelFlag both aborts the chain and marks an early
 * finish.
 */
package com.norlelor.video.app.player.data.tree.loader;

import android.text.TextUtils;

import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.BaseTreeJob;
import com.norlelor.video.app.player.data.job2.EpisodeJobListener;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.app.player.data.job2.PreloadJob;
import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.core.TreeIterator;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;


public class DynamicVideoTreeLoader extends PlaylistLoader<VideoNodeBase> {

    /**
     * Wraps an expand job's own listener for the forward pass. Results arriving after the flag is
     * cancelled are dropped; otherwise the wrapped listener, if any, runs first.
     */
    private static class ExpandDoneListener implements EpisodeJobListener {
        private final EpisodeJobListener delegate;
        private final LoadCancelFlag cancelFlag;
        private final VideoNodeBase node;

        ExpandDoneListener(EpisodeJobListener delegate, LoadCancelFlag cancelFlag, VideoNodeBase node) {
            this.delegate = delegate;
            this.cancelFlag = cancelFlag;
            this.node = node;
        }

        @Override
        public void onJobDone(BaseDetailJobWithId<IVideo> result) {
            if (cancelFlag.isCancelled()) {
                return;
            }
            if (delegate != null) {
                delegate.onJobDone(result);
            }
            // Once an auto-expand node has gained children, the remaining forward work is not
            // needed. cancel makes later ExpandDoneListeners return early, and markDone tells
            // PlaylistJobProxy and the finish job that this is a completed load rather than an
            // abort.
            if (node.getChildCount() > 0 && node.isAutoExpand()) {
                cancelFlag.cancel();
                cancelFlag.markDone();
            }
        }
    }

    /**
     * Cancel token shared by one load's whole job chain. cancelled alone means the load was
     * aborted through cancelLoad; cancelled together with done means the forward pass stopped
     * early, which PlaylistJobProxy and the finish job still treat as success. Both fields are
     * volatile so a write by one thread is seen by the jobs reading them.
     */
    public static class LoadCancelFlag implements JobCallback {
        private volatile boolean cancelled;
        private volatile boolean done;

        public void markDone() {
            done = true;
        }

        public boolean isDone() {
            return done;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    // 标志播单是否已加载
    private volatile boolean playlistReady;
    /**
     * The hex hash code tells instances apart in the shared log output.
     */
    private final String logTag = ("Player/Lib/Data/DynamicVideoTreeLoader@" + Integer.toHexString(hashCode()));
    private final VideoNodeBase rootNode;
    private final JobFactory jobFactory;

    public DynamicVideoTreeLoader(IVideo video, VideoNodeBase rootNode, TreeLoadCallback<VideoNodeBase> callback, JobFactory factory) {
        super(video, callback);
        this.rootNode = rootNode;
        this.jobFactory = factory;
    }

    /**
     * The factory receives a ReadOnlyNodeWrapper, so it can read the node, but adding children or
     * setting its status throws. The returned job is wrapped in PlaylistJobProxy, which applies
     * results to the real node under the rootNode lock. Returns null when there is no factory or
     * it returns no job, and callers then mark the node FAILED.
     */
    private BaseEpisodeJob createNodeExpandJob(VideoNodeBase node, IVideo video) {
        LogUtils.d(logTag, "createNodeExpandJob expandNode=", node.dumpNodeAndParent());
        if (jobFactory != null) {
            BaseTreeJob nodeTreeJob = jobFactory.createJob(new ReadOnlyNodeWrapper(node), video);
            if (nodeTreeJob != null) {
                return new PlaylistJobProxy(rootNode, node, getVideo(), nodeTreeJob, getCallback());
            }
        }
        return null;
    }

    /**
     * Runs entirely under the rootNode lock. Returns the current node first when it can still
     * expand, then forward-expand nodes not yet tried, in tree order.
     */
    private List<VideoNodeBase> getNextExpandNodeList(TreeIterator<VideoNodeBase> cursor, IVideo currentVideo) {
        ArrayList<VideoNodeBase> nodeList = new ArrayList<>();
        synchronized (rootNode) {
            if (!playlistReady) {
                // A cursor with no previous element is not yet on any node, so before the playlist
                // is ready the current video is looked up from the root. The iterator that found
                // the first node whose video equals it replaces the cursor, leaving it just past
                // the match.
                if (!cursor.hasPrevious()) {
                    LogUtils.d(logTag, "getNextExpandNodeList tree cursor is empty, use origin video as current");
                    boolean found = false;
                    VideoNodeBase next = null;
                    TreeIterator<VideoNodeBase> treeIterator = rootNode.treeIterator();
                    while (true) {
                        next = treeIterator.next();
                        if (next != null) {
                            if (currentVideo.equalVideo(next.getVideo())) {
                                found = true;
                                LogUtils.d(logTag, "getNextExpandNodeList found origin video, ", next.dumpNodeAndParent(), ", ", next.dumpNodeAndChildren());
                                cursor = treeIterator;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // Fallback when no node's video matches: the album's positiveId, as a string,
                    // is compared with each node's tvId. If this also finds nothing, the cursor
                    // stays as passed in and the scan below starts from wherever it stands.
                    if (!found && currentVideo.getAlbum().positiveId > 0) {
                        treeIterator = rootNode.treeIterator();
                        String positiveId = String.valueOf(currentVideo.getAlbum().positiveId);
                        LogUtils.i(logTag, "getNextExpandNodeList positiveId=", positiveId);
                        while (true) {
                            VideoNodeBase candidate = treeIterator.next();
                            if (candidate == null) {
                                break;
                            } else if (candidate.getVideo() != null && TextUtils.equals(positiveId, candidate.getVideo().getTvId())) {
                                LogUtils.d(logTag, "getNextExpandNodeList found origin video, ", candidate.dumpNodeAndParent(), ", ", candidate.dumpNodeAndChildren());
                                cursor = treeIterator;
                                break;
                            }
                        }
                    }
                }
            }
            // previous() is taken on a clone so that the forward scan below still starts right
            // after the current node.
            TreeIterator<VideoNodeBase> iterator = cursor.clone();
            VideoNodeBase currentNode = iterator.previous();
            if (currentNode != null && currentNode.canExpand()) {
                LogUtils.d(logTag, "getNextExpandNodeList current video need expand, node=", currentNode);
                nodeList.add(currentNode);
            }
            LogUtils.d(logTag, "getNextExpandNodeList ", rootNode.dumpNodeAndChildren());
            while (true) {
                VideoNodeBase node = cursor.next();
                if (node == null) {
                    break;
                }
                LogUtils.d(logTag, "getNextExpandNodeList ", node.dumpNodeAndParent());
                // Stops at a playable node whose parent expands automatically, so nodes beyond it
                // are not collected in this call. A NEXT_EXPAND node qualifies only while its
                // status is NOT_YET, so nodes that already succeeded or failed are not requested
                // twice.
                if (node.hasVideo() && node.getParent().isAutoExpand()) {
                    break;
                } else if (node.getExpandType() == NodeExpandType.NEXT_EXPAND && node.getExpandStatus() == NodeExpandStatus.NOT_YET) {
                    nodeList.add(node);
                    LogUtils.d(logTag, "getNextExpandNodeList add ", node);
                    // The limit counts the current node too. With an expandable current node, at
                    // most four more forward nodes are added (1 + 4 = 5).
                    if (nodeList.size() >= 5) {
                        break;
                    }
                }
            }
        }
        return nodeList;
    }

    /**
     * Appends one expand job per collected node after job, in list order. Returns the last job
     * linked, or job itself when none were created, so the caller can link the finish job there.
     * Each new job's listener is replaced by an ExpandDoneListener bound to the shared cancelFlag.
     */
    private BaseEpisodeJob onNextExpandLoad(BaseEpisodeJob job, LoadCancelFlag cancelFlag, IVideo currentVideo, TreeIterator<VideoNodeBase> iterator) {
        List<VideoNodeBase> nodes = getNextExpandNodeList(iterator, currentVideo);
        BaseEpisodeJob lastNode = job;
        LogUtils.d(logTag, "onNextExpandLoad node size = ", Integer.valueOf(nodes.size()));
        for (VideoNodeBase node : nodes) {
            BaseEpisodeJob fetcher = createNodeExpandJob(node, currentVideo);
            if (fetcher == null) {
                LogUtils.w(logTag, "onNextExpandLoad createPlaylistFetcher failed, type=", node.getVideoSource());
                node.setExpandStatus(NodeExpandStatus.FAILED);
            } else {
                EpisodeJobListener nextLoadJobHandler = fetcher.getListener();
                fetcher.setListener(new ExpandDoneListener(nextLoadJobHandler, cancelFlag, node));
                lastNode.link(fetcher);
                lastNode = fetcher;
            }
        }
        LogUtils.d(logTag, "onNextExpandLoad finished");
        return lastNode;
    }

    // 获取需要向前展开的节点列表
    private List<VideoNodeBase> getPreExpandNodeList() {
        ArrayList<VideoNodeBase> nodeList = new ArrayList<>();
        if (rootNode != null) {
            synchronized (rootNode) {
                // Unlike the forward scan, this walks the whole tree with no limit and no cursor,
                // taking every PRE_EXPAND node whose status is still NOT_YET.
                ListIterator<VideoNodeBase> treeIterator = rootNode.treeIterator();
                LogUtils.d(logTag, "getPreExpandNodeList ", rootNode.dumpNodeAndChildren());
                while (true) {
                    VideoNodeBase node = treeIterator.next();
                    if (node == null) {
                        break;
                    } else if (node.getExpandType() == NodeExpandType.PRE_EXPAND && node.getExpandStatus() == NodeExpandStatus.NOT_YET) {
                        LogUtils.d(logTag, "getPreExpandNodeList add ", node);
                        nodeList.add(node);
                    }
                }
            }
        }
        return nodeList;
    }

    // 创建前向加载job
    private BaseEpisodeJob getPreLoadJobs(BaseEpisodeJob job, IVideo currentVideo) {
        LogUtils.d(logTag, "getPreLoadJobs run");
        List<VideoNodeBase> nodeList = getPreExpandNodeList();
        // With nothing to pre-expand, the head job is returned unchanged, so onFullLoad links the
        // finish job straight after it.
        if (ListUtils.isEmpty(nodeList)) {
            LogUtils.i(logTag, "startPreExpandLoad finished for preExpandNodeList is empty");
            return job;
        }
        BaseEpisodeJob head = job;
        LogUtils.d(logTag, "getPreLoadJobs nodeList size ", Integer.valueOf(nodeList.size()));
        for (VideoNodeBase child : nodeList) {
            BaseEpisodeJob job2 = createNodeExpandJob(child, currentVideo);
            if (job2 == null) {
                LogUtils.e(logTag, "getPreLoadJobs createNodeExpandJob failed");
                synchronized (rootNode) {
                    child.setExpandStatus(NodeExpandStatus.FAILED);
                }
            } else {
                head.link(job2);
                head = job2;
            }
        }
        return head;
    }

    private void notifyAllNodeExpand() {
        if (getCallback() != null) {
            LogUtils.i(logTag, "notifyAllNodeExpand");
            getCallback().onAllExpand(rootNode);
            return;
        }
        LogUtils.e(logTag, "notifyAllNodeExpand failed");
    }

    @Override
    public boolean isLoaded() {
        return this.playlistReady;
    }

    @Override
    protected void onFullLoad(final IVideo currentVideo, final TreeIterator<VideoNodeBase> iterator) {
        LogUtils.i(logTag, "onFullLoad before load lock");
        LogUtils.i(logTag, "onFullLoad start, mPlaylistReady=", Boolean.valueOf(playlistReady));
        final LoadCancelFlag cancelFlag = new LoadCancelFlag();
        final PreloadJob head = new PreloadJob("PreloadHeadJob", getVideo());
        // Backward expansion runs only until the playlist has been reported ready once; later
        // loads go straight from head to the finish job.
        BaseEpisodeJob tail = !playlistReady ? getPreLoadJobs(head, currentVideo) : head;
        final PreloadJob finishJob = new PreloadJob("PreloadFinishJob", getVideo());
        // The forward list is built only when the finish job completes, so it is computed on the
        // tree after backward expansion has added its children. The new jobs and NextLoadFinishJob
        // are linked on after finishJob from inside its own completion callback.
        finishJob.setListener(new EpisodeJobListener() {
            @Override
            public void onJobDone(BaseDetailJobWithId<IVideo> result) {
                LogUtils.i(DynamicVideoTreeLoader.this.logTag, "onFullLoad preLoad finished");
                BaseEpisodeJob nextLoadStartJob = DynamicVideoTreeLoader.this.onNextExpandLoad(finishJob, cancelFlag, currentVideo, iterator);
                BaseEpisodeJob nextLoadFinishJob = new BaseEpisodeJob("NextLoadFinishJob", DynamicVideoTreeLoader.this.getVideo(), new EpisodeJobListener() {
                    @Override
                    public void onJobDone(BaseDetailJobWithId<IVideo> result) {
                        LogUtils.i(DynamicVideoTreeLoader.this.logTag, "onFullLoad nextLoad finished ");
                        // Reports readiness unless the load was aborted. An aborted flag is
                        // cancelled but not done, while an early stop by ExpandDoneListener sets
                        // both and still counts as a full load.
                        if (!cancelFlag.isCancelled() || cancelFlag.isDone()) {
                            playlistReady = true;
                            notifyAllNodeExpand();
                        }
                    }
                });
                nextLoadStartJob.link(nextLoadFinishJob);
            }
        });
        tail.link(finishJob);
        // The queue gets the head of the chain with this load's flag, which PlaylistLoader also
        // keeps so cancelLoad can abort this chain.
        submitJob(head, cancelFlag);
    }
}
