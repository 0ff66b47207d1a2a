/*
 * Builds a looping playlist tree for the BODAN source whose videos are supplied through
 * addPlaylist, never fetched. The constructor enables looping, createRootNode returns a childless
 * BODAN root, and createLoader hands that root to an EmptyPlaylistLoader. Each addPlaylist call
 * builds one NEXT_EXPAND child from the given videos and appends it while holding the root's lock.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import com.norlelor.video.app.player.data.loader.LoaderContext;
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

public class MultiDimCardBodanPlaylistManager extends AbsPlaylistManager {
    private final String logTag = ("Player/Lib/Data/MultiDimCardBodanPlaylistManager@" + Integer.toHexString(hashCode()));

    public MultiDimCardBodanPlaylistManager(LoaderContext playlistContext, IVideo video, IVideoCreator creator, IVideoProvider.PlaylistLoadListener callback) {
        super(playlistContext, video, creator, callback);
        // Looping is turned on after the parent constructor has run.
        this.loop = true;
    }

    @Override
    protected VideoTreeNode createRootNode(IVideo rootVideo) {
        LogUtils.d(this.logTag, "onInitialize");
        return new PlaylistNode(VideoSource.BODAN, NodeExpandType.PRE_EXPAND, -1);
    }

    @Override
    protected PlaylistLoader<VideoNodeBase> createLoader(IVideo video, VideoNodeBase rootNode, TreeLoadCallback<VideoNodeBase> callback) {
        return new EmptyPlaylistLoader<>(video, rootNode, callback);
    }

    @Override
    public void addPlaylist(List<IVideo> playlist) {
        // Every call appends a separate child, so repeated lists give duplicate entries, and an
        // empty list still adds an empty child.
        PlaylistNode playlistParentNode = new PlaylistNode(VideoSource.BODAN, NodeExpandType.NEXT_EXPAND, -1);
        for (IVideo video : playlist) {
            // Children are added in the order of the given list.
            playlistParentNode.addNode(playlistParentNode.createVideoNode(video));
        }
        // The append and the dump run while holding the root's lock, so the log shows the tree
        // with the new child in place.
        synchronized (this.rootNode) {
            this.rootNode.addNode(playlistParentNode);
            LogUtils.d(this.logTag, "addPlaylist ", this.rootNode.dumpNodeAndChildren());
        }
    }
}
