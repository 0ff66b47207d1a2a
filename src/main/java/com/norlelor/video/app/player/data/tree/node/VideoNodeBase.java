/*
 * Abstract base for all video tree nodes, linking TreeNode to NodeData. Non-playlist defaults live
 * here: the status is always SUCCESS, setExpandStatus ignores its input, canExpand is false, the
 * type is NO_NEED_EXPAND and getVideos is empty. Subclasses supply the video, source, flags and
 * child factory.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.NodeData;
import com.norlelor.video.app.player.data.tree.core.TreeNode;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.Collections;
import java.util.List;

public abstract class VideoNodeBase extends TreeNode<VideoNodeBase> implements NodeData {


    @Override
    public abstract VideoSource getVideoSource();

    @Override
    public abstract boolean isResetPlaylist();

    public abstract boolean isPlaylist();

    public void setExpandStatus(NodeExpandStatus status) {
    }

    public NodeExpandStatus getExpandStatus() {
        return NodeExpandStatus.SUCCESS;
    }

    @Override
    public abstract IVideo getVideo();

    public abstract boolean hasVideo();

    public boolean canExpand() {
        return false;
    }

    public NodeExpandType getExpandType() {
        return NodeExpandType.NO_NEED_EXPAND;
    }

    public abstract boolean isAutoExpand();

    public List<IVideo> getVideos() {
        // Collections.emptyList is immutable, so callers must not add to it.
        return Collections.emptyList();
    }


    /**
     * 创建普通节点
     */
    public abstract VideoNodeBase createVideoNode(IVideo video);
}
