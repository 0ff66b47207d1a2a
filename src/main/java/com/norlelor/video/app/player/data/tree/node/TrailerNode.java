/*
 * Playlist node whose created video nodes are always trailers.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class TrailerNode extends PlaylistNode {

    public TrailerNode(IVideo video, VideoSource videoSource, NodeExpandType expandType, int position) {
        super(video, videoSource, expandType, position);
    }

    /**
     * The extra flag maps to autoExpand, so a trailer playlist can opt out of auto-expansion.
     */
    public TrailerNode(IVideo video, VideoSource videoSource, NodeExpandType expandType, int position, boolean needAuto) {
        super(video, videoSource, expandType, position, needAuto);
    }

    @Override
    public VideoTreeNode createVideoNode(IVideo video) {
        // Sets the TRAILER source on the passed video itself as well as on the new node, ignoring
        // this node's own source.
        video.setVideoSource(VideoSource.TRAILER);
        return new VideoTreeNode(video, VideoSource.TRAILER);
    }
}
