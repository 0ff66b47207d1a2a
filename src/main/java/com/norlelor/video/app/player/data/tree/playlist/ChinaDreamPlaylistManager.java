/*
 * Builds the first playlist tree for a video under VodPlaylistManager, deciding from the video's
 * kind and album whether the root gets an EPISODE child. createRootNode first picks a node
 * factory: a video for which isSourceType is true and whose channel id passes isPrevueChannelId
 * gets SourceWithTrailerNodeBuilder, whose EPISODE node is a ReversePlaylistNode, while every
 * other video gets plain PlaylistNodes. The returned root always has source UNKNOWN and holds at
 * most one child. Loading is not overridden here and comes from the inherited behaviour.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.node.NodeFactory;
import com.norlelor.video.app.player.data.tree.node.PlaylistNode;
import com.norlelor.video.app.player.data.tree.node.ReversePlaylistNode;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;

public class ChinaDreamPlaylistManager extends VodPlaylistManager {
    private final String logTag7 = ("Player/Lib/Data/ChinaDreamPlaylistManager@" + Integer.toHexString(hashCode()));

    /**
     * Passes every argument straight to PlaylistNode, whatever the source.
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
     * For EPISODE this factory ignores expandType and playIndex and returns a no-argument
     * ReversePlaylistNode; every other source gets a plain PlaylistNode.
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

    public ChinaDreamPlaylistManager(LoaderContext loaderContext, IVideo next, IVideoCreator creator, IVideoProvider.PlaylistLoadListener callback) {
        super(loaderContext, next, creator, callback);
    }

    @Override
    protected VideoTreeNode createRootNode(IVideo video) {
        LogUtils.d(this.logTag7, "createVideoTree,mFromOtherDataSource=", Boolean.valueOf(this.restricted));
        LogUtils.d(this.logTag7, "createVideoTree video=", video, ",fromDetail=", Boolean.valueOf(this.restricted));
        PlaylistNode rootNode = new PlaylistNode(VideoSource.UNKNOWN, NodeExpandType.PRE_EXPAND, -1);
        NodeFactory nodeBuilder;
        // Both checks must hold to get the trailer factory; for example, a source-type video on a
        // non-prevue channel still uses DefaultNodeBuilder.
        if (!video.isSourceType() || !DataUtils.isPrevueChannelId(video.getChannelId())) {
            nodeBuilder = new DefaultNodeBuilder();
            LogUtils.d(this.logTag7, "createVideoTree VideoTreeNodeDefaultBuilder");
        } else {
            nodeBuilder = new SourceWithTrailerNodeBuilder();
            LogUtils.d(this.logTag7, "createVideoTree SourceWithTrailerNodeBuilder");
        }
        VideoKind videoKind = video.getKind();
        // The album is dereferenced here for logging, so it must be non-null before any kind check
        // runs.
        LogUtils.d(this.logTag7, "createVideoTree videoKind = ", videoKind, ",contentType=", Integer.valueOf(video.getAlbum().contentType), ",isVipVideo=", Boolean.valueOf(video.getAlbum().isVipVideo()));
        // Becomes true only when one of the album checks below passes, and, together with the
        // kind-specific rules, it decides whether the EPISODE child is added.
        boolean needAddSourceNode = false;
        // A single video gets no episode node
        if (videoKind == VideoKind.VIDEO_EPISODE) {
            boolean isMovie = video.getAlbum().getContentType() == ContentType.FEATURE_FILM;
            if (DataUtils.isPrevueSeries(video.getAlbum())) {
                needAddSourceNode = true;
            }
            // An episode video gets the child only if its album is a feature film or a prevue
            // series; for example, an ordinary series episode that is neither leaves the root
            // empty.
            if (isMovie || needAddSourceNode) {
                rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
            }
        } else if (videoKind == VideoKind.VIDEO_SOURCE) {
            // A feature-film source video always gets the child, while a non-film one gets it only
            // when its album is a detail-page source business.
            if (video.getAlbum().getContentType() != ContentType.FEATURE_FILM) {
                if (DataUtils.isDetailPageSourceBusiness(video.getAlbum())) {
                    needAddSourceNode = true;
                }
            } else {
                needAddSourceNode = true;
            }
            if (needAddSourceNode) {
                rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
            }
        } else if (videoKind == VideoKind.ALBUM_SOURCE) {
            // Both album kinds add the child unconditionally; any kind not named in this chain
            // leaves the root with no children.
            rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
        } else {
            if (videoKind == VideoKind.ALBUM_EPISODE) {
                rootNode.addNode(nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1));
            }
        }
        LogUtils.d(this.logTag7, "createVideoTree success, tree = ", rootNode.dumpNodeAndChildren());
        return rootNode;
    }
}
