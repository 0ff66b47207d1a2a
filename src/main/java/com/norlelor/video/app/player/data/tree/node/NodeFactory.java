/*
 * Contract for creating a playlist node from a video source, expand type and position.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;

public interface NodeFactory {
    /**
     * 创建分集节点
     */
    PlaylistNode createNode(VideoSource sources, NodeExpandType type, int position);
}
