/*
 * Builds a looping playlist tree whose videos are supplied by callers of addPlaylist instead of
 * being fetched. The constructor turns looping on, createRootNode returns a childless root with
 * source UNKNOWN, and createLoader pairs it with an EmptyPlaylistLoader. Each addPlaylist call
 * wraps the given videos in a new TRAILER child and appends it under the root. That root is the
 * state shared between calls, and every append happens while holding its lock.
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

public class LivePlaylistManager extends AbsPlaylistManager {
    private final String logTag = ("Player/Lib/Data/LivePlaylistManager@" + Integer.toHexString(hashCode()));

    public LivePlaylistManager(LoaderContext playlistContext, IVideo video, IVideoCreator creator, IVideoProvider.PlaylistLoadListener callback) {
        super(playlistContext, video, creator, callback);
        // Looping is switched on only after the parent constructor has returned.
        this.loop = true;
    }

    @Override
    protected VideoTreeNode createRootNode(IVideo rootVideo) {
        LogUtils.d(this.logTag, "createVideoTree");
        return new PlaylistNode(VideoSource.UNKNOWN, NodeExpandType.PRE_EXPAND, -1);
    }

    @Override
    protected PlaylistLoader<VideoNodeBase> createLoader(IVideo video, VideoNodeBase rootNode, TreeLoadCallback<VideoNodeBase> callback) {
        return new EmptyPlaylistLoader<>(video, rootNode, callback);
    }

    @Override
    public void addPlaylist(List<IVideo> playlist) {
        // The wrapper uses source TRAILER even though the root is UNKNOWN, so lookups by TRAILER
        // reach these videos.
        PlaylistNode playlistParentNode = new PlaylistNode(VideoSource.TRAILER, NodeExpandType.NEXT_EXPAND, -1);
        for (IVideo video : playlist) {
            // Videos keep the order of the given list; an empty list still yields an empty child
            // that gets attached.
            playlistParentNode.addNode(playlistParentNode.createVideoNode(video));
        }
        // The child is marked SUCCESS before it is attached, so it is never reachable from the
        // root while unmarked.
        playlistParentNode.setExpandStatus(NodeExpandStatus.SUCCESS);
        // Appends from different threads go through this lock on the root, and the dump inside it
        // shows the tree including the new child.
        synchronized (this.rootNode) {
            this.rootNode.addNode(playlistParentNode);
            LogUtils.d(this.logTag, "addPlaylist ", this.rootNode.dumpNodeAndChildren());
        }
    }
}
