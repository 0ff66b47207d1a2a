/*
 * Builds and keeps the playlist tree for on-demand video. createRootNode puts an ordered set of
 * child nodes under a root whose source is UNKNOWN, choosing them by the video's kind, content
 * type, channel id and the restricted flag. createLoader wraps that root in a
 * DynamicVideoTreeLoader, or in an EmptyPlaylistLoader when the root has no children.
 * setCurrentVideo either reports the playlist as ready or restarts the loader. reset clears the
 * nodes and rebuilds the cursor and loader while holding the root node's lock. The root node,
 * cursor, current node and loader are inherited state that all these methods share.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.task.DataTask;
import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.loader.DynamicVideoTreeLoader;
import com.norlelor.video.app.player.data.tree.loader.EmptyPlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.PlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.TreeLoadCallback;
import com.norlelor.video.app.player.data.tree.node.InfiniteLoopNode;
import com.norlelor.video.app.player.data.tree.node.NodeFactory;
import com.norlelor.video.app.player.data.tree.node.PlaylistNode;
import com.norlelor.video.app.player.data.tree.node.ReversePlaylistNode;
import com.norlelor.video.app.player.data.tree.node.ResetPlaylistNode;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.recommend.AIRecommendUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.util.Iterator;

public class VodPlaylistManager extends AbsPlaylistManager {
    /**
     * The suffix is this instance's hash code in hex, so log lines can be matched to the manager
     * that wrote them.
     */
    private String logTag = "Player/Lib/Data/VodPlaylistManager@" + Integer.toHexString(hashCode());

    /**
     * Factory used for source-type videos on a prevue channel. For EPISODE it returns a
     * ReversePlaylistNode, which drops the expand type and total count. For every other source it
     * returns a plain PlaylistNode built from the arguments.
     */
    private static class SourceWithTrailerNodeBuilder implements NodeFactory {
        private SourceWithTrailerNodeBuilder() {
        }

        @Override
        public PlaylistNode createNode(VideoSource source, NodeExpandType loadBeforeCurrentNode, int totalNum) {
            switch (source) {
                case EPISODE:
                    return new ReversePlaylistNode();
                default:
                    return new PlaylistNode(source, loadBeforeCurrentNode, totalNum);
            }
        }
    }

    /**
     * Factory that always returns a plain PlaylistNode built from the given source, expand type
     * and total count.
     */
    private static class VideoTreeNodeDefaultBuilder implements NodeFactory {
        private VideoTreeNodeDefaultBuilder() {
        }

        @Override
        public PlaylistNode createNode(VideoSource source, NodeExpandType loadBeforeCurrentNode, int totalNum) {
            return new PlaylistNode(source, loadBeforeCurrentNode, totalNum);
        }
    }

    public VodPlaylistManager(LoaderContext config, IVideo currentVideo, IVideoCreator videoCreator, IVideoProvider.PlaylistLoadListener listener) {
        super(config, currentVideo, videoCreator, listener);
    }

    /**
     * Returns the cached tag. It first rebuilds the tag in the same format if StringUtils.isEmpty
     * reports it empty.
     */
    private String getLogTag() {
        if (StringUtils.isEmpty(this.logTag)) {
            this.logTag = "Player/Lib/Data/VodPlaylistManager@" + Integer.toHexString(hashCode());
        }
        return this.logTag;
    }

    @Override // com.norlelor.video.app.player.data.tree.playlist.AbsPlaylistManager
    protected VideoTreeNode createRootNode(IVideo sourceVideo) {
        LogUtils.d(getLogTag(), "createVideoTree,mFromOtherDataSource=", Boolean.valueOf(this.restricted));
        LoaderContext loaderContext = this.config;
        DataTask fetchDataTask = null;
        // The task queue is read only when config is non-null. In every branch except
        // VIDEO_EPISODE, a null queue keeps the INTER_RECOMMEND node out of the tree.
        if (loaderContext != null) {
            fetchDataTask = loaderContext.getTaskQueue();
        }
        LogUtils.d(getLogTag(), "createVideoTree video=", sourceVideo, "; fromDetail=", Boolean.valueOf(this.restricted), "; fetchDataTask=", fetchDataTask);
        PlaylistNode rootNode = new PlaylistNode(VideoSource.UNKNOWN, NodeExpandType.PRE_EXPAND, -1);
        NodeFactory nodeFactory = null;
        // The trailer-aware factory changes only the EPISODE and RELATED nodes that the branches
        // create through nodeFactory. The VIDEO_SINGLE branch never uses the factory, so it is
        // unaffected.
        if (sourceVideo.isSourceType() && DataUtils.isPrevueChannelId(sourceVideo.getChannelId())) {
            nodeFactory = new SourceWithTrailerNodeBuilder();
            LogUtils.d(getLogTag(), "createVideoTree SourceWithTrailerNodeBuilder");
        } else {
            nodeFactory = new VideoTreeNodeDefaultBuilder();
            LogUtils.d(getLogTag(), "createVideoTree VideoTreeNodeDefaultBuilder");
        }
        VideoKind videoKind = sourceVideo.getKind();
        // Both sourceVideo and its album must be non-null here, because this log line dereferences
        // both.
        LogUtils.i(getLogTag(), "createVideoTree videoKind = ", videoKind, ",contentType=", sourceVideo.getContentTypeV2(), ",isVipVideo=", Boolean.valueOf(sourceVideo.getAlbum().isVipVideo()));
        if (videoKind == VideoKind.VIDEO_SINGLE) {
            // A single video gets the episode-style chain only when it is a feature film on a
            // channel that DataUtils.isChannelTypeOne accepts. Every other single video gets the
            // SIGNLE_RECOMMEND layout.
            if (!DataUtils.isChannelTypeOne(sourceVideo.getChannelId()) || sourceVideo.getContentTypeV2() != ContentTypeV2.FEATURE_FILM) {
                // With restricted set, the layout is a plain SIGNLE_RECOMMEND PlaylistNode
                // followed by a resettable RECOMMEND node using NEXT_EXPAND. Without it, a single
                // InfiniteLoopNode is the only child. The same pair of layouts is repeated in the
                // VIDEO_EPISODE and VIDEO_SOURCE branches.
                if (this.restricted) {
                    rootNode.addNode(new PlaylistNode(VideoSource.SIGNLE_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
                    rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
                } else {
                    rootNode.addNode(new InfiniteLoopNode(VideoSource.SIGNLE_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
                }
            } else {
                // The video is marked as EPISODE before it is wrapped, so the first child holds
                // the source video itself with that source.
                sourceVideo.setVideoSource(VideoSource.EPISODE);
                rootNode.addNode(new VideoTreeNode(sourceVideo, VideoSource.EPISODE));
                if (AIRecommendUtils.isPreliminaryUseInterRecom(sourceVideo) && fetchDataTask != null) {
                    rootNode.addNode(new ResetPlaylistNode(VideoSource.INTER_RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
                }
                // SUPER and RECOMMEND always come last, in that order, in every layout that has a
                // SUPER node.
                rootNode.addNode(new ResetPlaylistNode(VideoSource.SUPER, NodeExpandType.NEXT_EXPAND, 24));
                rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
            }
        } else if (videoKind == VideoKind.VIDEO_EPISODE) {
            boolean isMovie = sourceVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM;
            boolean isPrevue = DataUtils.isPrevueSeries(sourceVideo.getAlbum());
            boolean isTrailer = DataUtils.isTrailerSeries(sourceVideo.getAlbum());
            // Feature films, prevue series and trailer series share one layout, and any of the
            // three flags is enough. Other episodes fall back to the restricted-dependent layout.
            if (isMovie || isPrevue || isTrailer) {
                rootNode.addNode(nodeFactory.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
                // Channels 2 and 3 get an extra RELATED node. Only channel 2 can get
                // INTER_RECOMMEND, and here that node does not depend on the task queue.
                if (sourceVideo.getChannelId() == 2 || sourceVideo.getChannelId() == 3) {
                    rootNode.addNode(nodeFactory.createNode(VideoSource.RELATED, NodeExpandType.PRE_EXPAND, -1));
                }
                if (sourceVideo.getChannelId() == 2 && AIRecommendUtils.isPreliminaryUseInterRecom(sourceVideo)) {
                    rootNode.addNode(new ResetPlaylistNode(VideoSource.INTER_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
                }
                rootNode.addNode(new ResetPlaylistNode(VideoSource.SUPER, NodeExpandType.NEXT_EXPAND, 24));
                rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
            } else if (this.restricted) {
                rootNode.addNode(new PlaylistNode(VideoSource.SIGNLE_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
                rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
            } else {
                rootNode.addNode(new InfiniteLoopNode(VideoSource.SIGNLE_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
            }
        } else if (videoKind == VideoKind.VIDEO_SOURCE) {
            // A source video gets the episode layout when it is a feature film or when
            // DataUtils.isDetailPageSourceBusiness accepts its album. Unlike the film layouts for
            // episodes and single videos, this one has no SUPER node.
            if (sourceVideo.getContentTypeV2() != ContentTypeV2.FEATURE_FILM && !DataUtils.isDetailPageSourceBusiness(sourceVideo.getAlbum())) {
                if (this.restricted) {
                    rootNode.addNode(new PlaylistNode(VideoSource.SIGNLE_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
                    rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
                } else {
                    rootNode.addNode(new InfiniteLoopNode(VideoSource.SIGNLE_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
                }
            } else {
                rootNode.addNode(nodeFactory.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
                if (fetchDataTask != null && AIRecommendUtils.isPreliminaryUseInterRecom(sourceVideo)) {
                    rootNode.addNode(new ResetPlaylistNode(VideoSource.INTER_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
                }
                rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
            }
        } else if (videoKind == VideoKind.ALBUM_SOURCE) {
            // These are the same children as the VIDEO_SOURCE episode layout, but there is no
            // content-type check first.
            rootNode.addNode(nodeFactory.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
            if (fetchDataTask != null && AIRecommendUtils.isPreliminaryUseInterRecom(sourceVideo)) {
                rootNode.addNode(new ResetPlaylistNode(VideoSource.INTER_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
            }
            rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
        } else if (videoKind == VideoKind.ALBUM_EPISODE) {
            // This is the same layout as the VIDEO_EPISODE film layout, except that
            // INTER_RECOMMEND here also needs a non-null task queue.
            rootNode.addNode(nodeFactory.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
            if (sourceVideo.getChannelId() == 2 || sourceVideo.getChannelId() == 3) {
                rootNode.addNode(nodeFactory.createNode(VideoSource.RELATED, NodeExpandType.PRE_EXPAND, -1));
            }
            if (fetchDataTask != null && sourceVideo.getChannelId() == 2 && AIRecommendUtils.isPreliminaryUseInterRecom(sourceVideo)) {
                rootNode.addNode(new ResetPlaylistNode(VideoSource.INTER_RECOMMEND, NodeExpandType.PRE_EXPAND, -1));
            }
            rootNode.addNode(new ResetPlaylistNode(VideoSource.SUPER, NodeExpandType.NEXT_EXPAND, 24));
            rootNode.addNode(new ResetPlaylistNode(VideoSource.RECOMMEND, NodeExpandType.NEXT_EXPAND, -1));
        }
        // A video kind not matched above leaves the root with no children, and createLoader then
        // answers with an EmptyPlaylistLoader.
        LogUtils.i(getLogTag(), "createVideoTree success, tree = ", rootNode.dumpNodeAndChildren());
        return rootNode;
    }

    @Override // com.norlelor.video.app.player.data.tree.playlist.AbsPlaylistManager
    public void setCurrentVideo(IVideo currentVideo) {
        VideoNodeBase next = getNext();
        LogUtils.d(getLogTag(), "startLoadPlaylist mCurrentNode=", this.currentNode, ", next=", next);
        // A next node exists but the current one cannot expand further: the playlist is complete
        if (next != null && (this.currentNode == null || !this.currentNode.canExpand())) {
            notifyAllPlaylistReady(currentVideo);
        } else if (this.playlistLoader != null) {
            this.playlistLoader.cancelLoad();
            this.playlistLoader.load(currentVideo, this.cursor.clone());
        }
    }

    @Override // com.norlelor.video.app.player.data.tree.playlist.AbsPlaylistManager
    protected PlaylistLoader<VideoNodeBase> createLoader(IVideo video, VideoNodeBase root, TreeLoadCallback<VideoNodeBase> expandListener) {
        LogUtils.d(getLogTag(), "JumpKind=", DataUtils.getJumpKind(video.getAlbum()), ", playlistSource=", video.getVideoSource(), ", video.getKind()=", video.getKind());
        // The tree counts as empty when its first child is null, which happens for any video kind
        // that createRootNode leaves childless.
        if (root.getChildAt(0) == null) {
            LogUtils.d(getLogTag(), "create EmptyPlaylistLoader");
            return new EmptyPlaylistLoader<>(video, root, expandListener);
        }
        LogUtils.d(getLogTag(), "create VideoTreeLoader");
        // ExpandJobCreator receives this manager's own video field, videoCreator and config.
        return new DynamicVideoTreeLoader(video, root, expandListener, new ExpandJobCreator("", this.video, this.videoCreator, this.config));
    }

    @Override // com.norlelor.video.app.player.data.tree.playlist.AbsPlaylistManager
    public void reset() {
        LogUtils.i(getLogTag(), "reset()");
        // Holding the root node's lock means any other code that synchronizes on the same node
        // waits until the clear and rebuild have finished.
        synchronized (this.rootNode) {
            if (this.playlistLoader != null) {
                this.playlistLoader.cancelLoad();
            }
            Iterator it = this.rootNode.listIterator();
            while (it.hasNext()) {
                VideoNodeBase node = (VideoNodeBase) it.next();
                // INTER_RECOMMEND nodes keep their contents and expand status across a reset.
                // Every other node is emptied and set back to NOT_YET, so it can be expanded
                // again.
                if (node.getVideoSource() != VideoSource.INTER_RECOMMEND) {
                    node.clear();
                    node.setExpandStatus(NodeExpandStatus.NOT_YET);
                }
            }
            // Order matters: the old load is cancelled and the nodes are cleared first, then the
            // cursor is rebuilt over the cleared tree, and only then is the loader created against
            // that tree.
            this.currentNode = null;
            this.cursor = this.rootNode.treeIterator();
            this.playlistLoader = createLoader(this.video, this.rootNode, this.expandListener);
        }
    }
}
