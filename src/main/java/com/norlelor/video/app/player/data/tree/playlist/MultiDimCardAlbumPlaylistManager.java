/*
 * Builds a looping playlist tree for a video whose EPISODE node is expanded on demand, and binds
 * an album filter to that node. createRootNode delegates to VideoTreeBuilder, which gives the root
 * one EPISODE child for the four episode and source kinds of albums and videos, and no child for
 * any other kind. createLoader then wraps the root in a DynamicVideoTreeLoader, and its
 * ExpandJobCreator picks the fetch job for each node. The constructor turns looping on after the
 * parent constructor has run.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.loader.DynamicVideoTreeLoader;
import com.norlelor.video.app.player.data.tree.loader.PlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.TreeLoadCallback;
import com.norlelor.video.app.player.data.tree.node.NodeFactory;
import com.norlelor.video.app.player.data.tree.node.PlaylistNode;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;

public class MultiDimCardAlbumPlaylistManager extends AbsPlaylistManager {
    private final String logTag = ("Player/Lib/Data/MultiDimCardAlbumPlaylistManager@" + Integer.toHexString(hashCode()));

    /**
     * Passes its arguments unchanged to PlaylistNode, so the EPISODE node here is never reversed.
     */
    private static class AlbumNodeBuilder implements NodeFactory {
        private AlbumNodeBuilder() {
        }

        @Override
        public PlaylistNode createNode(VideoSource videoSource, NodeExpandType expandType, int playIndex) {
            return new PlaylistNode(videoSource, expandType, playIndex);
        }
    }

    private static class VideoTreeBuilder {
        private VideoTreeBuilder() {
        }

        /**
         * Static and stateless; the video parameter is final because the anonymous filter captures
         * it.
         */
        static VideoTreeNode buildVideoTree(final IVideo video) {
            LogUtils.d("VideoTreeBuilder", "createVideoTree video=", video);
            PlaylistNode rootNode = new PlaylistNode(VideoSource.UNKNOWN, NodeExpandType.PRE_EXPAND, -1);
            NodeFactory nodeBuilder = new AlbumNodeBuilder();
            VideoKind videoKind = video.getKind();
            LogUtils.d("VideoTreeBuilder", "createVideoTree videoKind = ", videoKind);
            // All four kinds share one branch; any other kind returns the bare root with no
            // children.
            switch (videoKind) {
                case ALBUM_EPISODE:
                case ALBUM_SOURCE:
                case VIDEO_EPISODE:
                case VIDEO_SOURCE:
                    PlaylistNode node = nodeBuilder.createNode(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1);
                    // Keep free albums, and the VIP album of the current video itself
                    node.bindListener(new Filter<Album>() {
                        @Override
                        public boolean test(Album album) {
                            // For example, a non-VIP album passes, a VIP album whose tvQid equals
                            // the video's tv id passes, and a VIP album with any other id fails.
                            // TextUtils.equals treats two nulls as equal, so a VIP album with a
                            // null tvQid passes when the tv id is also null.
                            return !album.isVipVideo() || TextUtils.equals(video.getTvId(), album.tvQid);
                        }
                    });
                    rootNode.addNode(node);
                    LogUtils.d("VideoTreeBuilder", "createVideoTree success, tree = ", rootNode.dumpNodeAndChildren());
                    break;
                default:
                    LogUtils.d("VideoTreeBuilder", "createVideoTree failed, videoKind = ", videoKind);
                    break;
            }
            return rootNode;
        }
    }

    public MultiDimCardAlbumPlaylistManager(LoaderContext playlistContext, IVideo video, IVideoCreator creator, IVideoProvider.PlaylistLoadListener callback) {
        super(playlistContext, video, creator, callback);
        this.loop = true;
    }

    @Override
    protected VideoTreeNode createRootNode(IVideo rootVideo) {
        LogUtils.d(this.logTag, "createVideoTree");
        return VideoTreeBuilder.buildVideoTree(rootVideo);
    }

    @Override
    protected PlaylistLoader<VideoNodeBase> createLoader(IVideo video, VideoNodeBase rootNode, TreeLoadCallback<VideoNodeBase> callback) {
        // The album is dereferenced for logging, so the video's album must be non-null here.
        LogUtils.d(this.logTag, "JumpKind=", DataUtils.getJumpKind(video.getAlbum()), ", playlistSource=", video.getVideoSource(), ", video.getKind()=", video.getKind(), ",video.isSeries()=", Boolean.valueOf(video.isSeries()));
        LogUtils.d(this.logTag, "create VideoTreeLoader");
        // The job creator receives the fields video and config rather than the video parameter, so
        // the choice of job follows the manager's own video.
        return new DynamicVideoTreeLoader(video, rootNode, callback, new ExpandJobCreator(this.logTag, this.video, this.videoCreator, this.config));
    }
}
