/*
 * Builds a looping playlist tree that holds either the single video itself or one EPISODE node
 * still to be expanded, and picks a matching loader. createRootNode turns looping on, chooses a
 * node factory from the video's source type and channel, and adds at most one child depending on
 * the video kind. createLoader receives that built root and inspects its first child. A missing
 * child, or a child that already holds a video, gets an EmptyPlaylistLoader, while an unexpanded
 * node gets a DynamicVideoTreeLoader driven by ExpandJobCreator. The loader choice therefore
 * depends on the tree shape produced by createRootNode.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.loader.DynamicVideoTreeLoader;
import com.norlelor.video.app.player.data.tree.loader.EmptyPlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.PlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.TreeLoadCallback;
import com.norlelor.video.app.player.data.tree.node.NodeFactory;
import com.norlelor.video.app.player.data.tree.node.PlaylistNode;
import com.norlelor.video.app.player.data.tree.node.ReversePlaylistNode;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;

public class SeriesLoopPlaylistManager extends AbsPlaylistManager {
    private final String logTag = ("Player/Lib/Data/SeriesLoopPlaylistManager@" + Integer.toHexString(hashCode()));

    /**
     * Passes every argument straight through to PlaylistNode.
     */
    protected static class DefaultNodeBuilder implements NodeFactory {
        protected DefaultNodeBuilder() {
        }

        @Override
        public PlaylistNode createNode(VideoSource videoSource, NodeExpandType expandType, int playIndex) {
            return new PlaylistNode(videoSource, expandType, playIndex);
        }
    }

    /**
     * Returns a no-argument ReversePlaylistNode for EPISODE, discarding expandType and playIndex;
     * other sources get a plain PlaylistNode.
     */
    protected static class SourceWithTrailerNodeBuilder implements NodeFactory {
        protected SourceWithTrailerNodeBuilder() {
        }

        @Override
        public PlaylistNode createNode(VideoSource videoSource, NodeExpandType expandType, int playIndex) {
            switch (videoSource) {
                case EPISODE:
                    return new ReversePlaylistNode();
                default:
                    return new PlaylistNode(videoSource, expandType, playIndex);
            }
        }
    }

    public SeriesLoopPlaylistManager(LoaderContext playlistContext, IVideo video, IVideoCreator creator, IVideoProvider.PlaylistLoadListener callback) {
        super(playlistContext, video, creator, callback);
    }

    @Override
    protected VideoTreeNode createRootNode(IVideo rootVideo) {
        // Looping is set each time the tree is built, not in the constructor.
        this.loop = true;
        LogUtils.d(this.logTag, "createVideoTree video=", rootVideo);
        PlaylistNode rootNode = new PlaylistNode(VideoSource.UNKNOWN, NodeExpandType.PRE_EXPAND, -1);
        NodeFactory nodeBuilder;
        // Both checks must hold to use the trailer factory; a source-type video on a non-prevue
        // channel still gets DefaultNodeBuilder.
        if (!rootVideo.isSourceType() || !DataUtils.isPrevueChannelId(rootVideo.getChannelId())) {
            nodeBuilder = new DefaultNodeBuilder();
            LogUtils.d(this.logTag, "createVideoTree VideoTreeNodeDefaultBuilder");
        } else {
            nodeBuilder = new SourceWithTrailerNodeBuilder();
            LogUtils.d(this.logTag, "createVideoTree SourceWithTrailerNodeBuilder");
        }
        VideoKind videoKind = rootVideo.getKind();
        // The album is dereferenced here, so it must be non-null before the kind is examined.
        LogUtils.d(this.logTag, "createVideoTree videoKind = ", videoKind, ",contentType=", Integer.valueOf(rootVideo.getAlbum().contentType), ",isVipVideo=", Boolean.valueOf(rootVideo.getAlbum().isVipVideo()));
        if (videoKind == VideoKind.VIDEO_SINGLE) {
            // The leaf is built from the video itself rather than through the factory;
            // createLoader later checks this first child with hasVideo to decide whether any fetch
            // is needed.
            rootNode.addNode(new VideoTreeNode(rootVideo, VideoSource.EPISODE));
        } else if (videoKind == VideoKind.VIDEO_EPISODE) {
            // The four episode and source kinds all add the same EPISODE child, which is a
            // ReversePlaylistNode when the trailer factory was chosen; any other kind leaves the
            // root with no children.
            rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
        } else if (videoKind == VideoKind.VIDEO_SOURCE) {
            rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
        } else if (videoKind == VideoKind.ALBUM_SOURCE) {
            rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
        } else {
            if (videoKind == VideoKind.ALBUM_EPISODE) {
                rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
            }
        }
        LogUtils.d(this.logTag, "createVideoTree success, tree = ", rootNode.dumpNodeAndChildren());
        return rootNode;
    }

    @Override
    protected PlaylistLoader<VideoNodeBase> createLoader(IVideo video, VideoNodeBase rootNode, TreeLoadCallback<VideoNodeBase> callback) {
        LogUtils.d(this.logTag, "JumpKind=", DataUtils.getJumpKind(video.getAlbum()), ", playlistSource=", video.getVideoSource(), ", video.getKind()=", video.getKind());
        // Only the first child is examined, because createRootNode adds at most one.
        VideoNodeBase rootChildNode = rootNode.getChildAt(0);
        // Only a child that still needs expanding gets a loader that fetches data
        if (rootChildNode == null || rootChildNode.hasVideo()) {
            LogUtils.d(this.logTag, "create EmptyPlaylistLoader");
            return new EmptyPlaylistLoader<>(video, rootNode, callback);
        }
        LogUtils.d(this.logTag, "create VideoTreeLoader");
        // The job creator is given the fields video and config rather than the video parameter, so
        // job choice follows the manager's own video.
        return new DynamicVideoTreeLoader(video, rootNode, callback, new ExpandJobCreator(this.logTag, this.video, this.videoCreator, this.config));
    }
}
