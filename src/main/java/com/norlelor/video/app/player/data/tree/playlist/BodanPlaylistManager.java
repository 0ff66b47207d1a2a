/*
 * Builds a playlist tree for the BODAN source whose videos come only from callers of addPlaylist,
 * never from a fetch. createRootNode returns a childless BODAN root, and createLoader wraps that
 * root in an EmptyPlaylistLoader, so nothing is requested from elsewhere. Each addPlaylist call
 * wraps the given videos in a new child node and appends it under the root. The root is the shared
 * state: appends and the debug dump both run while holding its lock.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.loader.EmptyPlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.PlaylistLoader;
import com.norlelor.video.app.player.data.tree.loader.TreeLoadCallback;
import com.norlelor.video.app.player.data.tree.node.PlaylistNode;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.app.player.data.tree.node.VideoTreeNode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoCreator;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.util.List;

public class BodanPlaylistManager extends AbsPlaylistManager {
    private final String logTag = ("Player/Lib/Data/BodanPlaylistManager@" + Integer.toHexString(hashCode()));

    public BodanPlaylistManager(LoaderContext playlistContext, IVideo video, IVideoCreator creator, IVideoProvider.PlaylistLoadListener callback) {
        super(playlistContext, video, creator, callback);
    }

    @Override
    protected VideoTreeNode createRootNode(IVideo rootVideo) {
        LogUtils.d(this.logTag, "createVideoTree");
        // The root starts with no children; its content arrives later through addPlaylist.
        return new PlaylistNode(VideoSource.BODAN, NodeExpandType.PRE_EXPAND, -1);
    }

    @Override
    protected PlaylistLoader<VideoNodeBase> createLoader(IVideo video, VideoNodeBase rootNode, TreeLoadCallback<VideoNodeBase> callback) {
        return new EmptyPlaylistLoader<>(video, rootNode, callback);
    }

    @Override
    public void addPlaylist(List<IVideo> playlist) {
        // Each call makes a new sibling under the root, so passing the same list twice adds those
        // videos twice, and an empty list still appends an empty child.
        PlaylistNode playlistParentNode = new PlaylistNode(VideoSource.BODAN, NodeExpandType.NEXT_EXPAND, -1);
        for (IVideo video : playlist) {
            playlistParentNode.addNode(playlistParentNode.createVideoNode(video));
        }
        // The child is marked SUCCESS before it is attached, so it is already marked expanded when
        // it becomes reachable from the root.
        playlistParentNode.setExpandStatus(NodeExpandStatus.SUCCESS);
        // The root is locked for both the append and the dump, so the logged tree always includes
        // the node just added.
        synchronized (this.rootNode) {
            this.rootNode.addNode(playlistParentNode);
            LogUtils.d(this.logTag, "addPlaylist ", this.rootNode.dumpNodeAndChildren());
        }
    }
}
