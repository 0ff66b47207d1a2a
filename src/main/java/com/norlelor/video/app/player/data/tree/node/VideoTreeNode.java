/*
 * Single-video node holding one video, its source and a mutable reset-playlist flag. It is never a
 * playlist, always reports auto-expand, and creates children of its own kind with the same source.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class VideoTreeNode extends VideoNodeBase{

    private final IVideo video;
    private VideoSource videoSource;
    private boolean resetPlaylist = false;

    public VideoTreeNode(IVideo video, VideoSource videoSource) {
        this.video = video;
        this.videoSource = videoSource;
    }

    @Override
    public IVideo getVideo() {
        return video;
    }

    @Override
    public boolean hasVideo() {
        // False for container playlist nodes built without a video.
        return video != null;
    }

    @Override
    public VideoSource getVideoSource() { return videoSource; }

    @Override
    public boolean isPlaylist() {
        return false;
    }

    @Override
    public boolean isAutoExpand() {
        return true;
    }

    @Override
    public boolean isResetPlaylist() {
        return resetPlaylist;
    }

    public void setResetPlaylist(boolean resetPlaylist) {
        this.resetPlaylist = resetPlaylist;
    }
    @Override
    public VideoTreeNode createVideoNode(IVideo video) {
        // TrailerNode, ResetPlaylistNode and ReversePlaylistNode override this to change the node
        // kind, source or flags.
        return new VideoTreeNode(video, getVideoSource());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Player/Lib/Data/VideoTreeNode");
        builder.append("@");
        builder.append(Integer.toHexString(hashCode()));
        builder.append("{");
        builder.append("type=");
        builder.append(videoSource);
        // resetPlaylist is appended only when the flag is set.
        if (resetPlaylist) {
            builder.append(", resetPlaylist");
        }
        builder.append("}");
        return builder.toString();
    }
}
