/*
 * Playlist node marked as reset-playlist; each video node it creates gets the same mark and this
 * node's source.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class ResetPlaylistNode extends PlaylistNode {

    public ResetPlaylistNode(VideoSource videoSource, NodeExpandType expandType, int position) {
        super(videoSource, expandType, position);
        setResetPlaylist(true);
    }

    @Override
    public VideoTreeNode createVideoNode(IVideo video) {
        // A plain VideoTreeNode, so the created children report canExpand false.
        VideoTreeNode node = new VideoTreeNode(video, getVideoSource());
        node.setResetPlaylist(true);
        return node;
    }
}
