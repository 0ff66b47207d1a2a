/*
 * Playlist node that keeps a rolling window in its parent: when it loads children while it is the
 * parent's last child, older siblings are dropped and a fresh loop node is appended.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;

import java.util.List;
import java.util.ListIterator;

public class InfiniteLoopNode extends PlaylistNode{

    public InfiniteLoopNode(VideoSource videoSource, NodeExpandType expandType, int position) {
        super(videoSource, expandType, position);
    }

    /**
     * 加载子节点后，若本节点是父节点的最后一个子节点，
     * 删除父节点中倒数第二个子节点之前的旧节点，
     * 并在父节点末尾添加一个新的循环节点
     */
    @Override
    public void addNodeAll(List<VideoNodeBase> children) {
        super.addNodeAll(children);
        VideoNodeBase parent = getParent();
        // Only the parent's last child rolls the window; a detached node just keeps its new
        // children.
        if (parent == null || parent.getChildAt(parent.getChildCount() - 1) != this) {
            return;
        }
        // Example: parent [X, Y, Z, this] gives previous Z, so X and Y are removed, leaving [Z,
        // this] and then [Z, this, new]. When this is the only child, previous is null and nothing
        // is removed.
        VideoNodeBase previous = parent.getChildAt(parent.getChildCount() - 2);
        if (previous != null) {
            VideoNodeBase node;
            for (ListIterator<VideoNodeBase> iter = parent.listIterator(); iter.hasNext();) {
                if (previous == (node = iter.next())) {
                    break;
                }
                LogUtils.d("Player/Lib/Data/InfiniteLoopTreeNode", "delete old node ", node.dumpNodeAndParent());
                iter.remove();
            }
        }
        PlaylistNode newNode = new InfiniteLoopNode(getVideoSource(), NodeExpandType.NEXT_EXPAND, getPosition());
        parent.addNode(newNode);
    }
}
