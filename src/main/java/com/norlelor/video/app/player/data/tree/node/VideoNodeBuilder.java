/*
 * Fluent builder that returns a PlaylistNode when the playlist flag is set and a plain
 * VideoTreeNode otherwise.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class VideoNodeBuilder {
    private IVideo video;
    private VideoSource source;
    private boolean playlist;
    /**
     * False unless withAutoExpand(true) is called, so built playlists show noAuto by default.
     */
    private boolean autoExpand;
    private NodeExpandType expandType;
    private int position;

    public VideoNodeBuilder withVideo(IVideo video) {
        this.video = video;
        return this;
    }

    public VideoNodeBuilder withSource(VideoSource source) {
        this.source = source;
        return this;
    }

    public VideoNodeBuilder withPlaylist(boolean playlist) {
        this.playlist = playlist;
        return this;
    }

    public VideoNodeBuilder withAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
        return this;
    }

    public VideoTreeNode build() {
        if (playlist) {
            // Uses the package-private constructor so that autoExpand is honoured; a null
            // expandType leaves NO_NEED_EXPAND, so canExpand is false.
            return new PlaylistNode(video, source, expandType, position, autoExpand);
        }
        return new VideoTreeNode(video, source);
    }
}
