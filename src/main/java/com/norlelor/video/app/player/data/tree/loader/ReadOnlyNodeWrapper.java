/*
 * Read-only view of a node given to job factories. Reads pass through NodeWrapper, while adding
 * nodes, setting the parent or expand status, and clearing all throw
 * UnsupportedOperationException.
 */
package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 只读的节点包装，所有修改操作都抛出UnsupportedOperationException
 */
final class ReadOnlyNodeWrapper extends NodeWrapper {

    public VideoNodeBase addChildNode(VideoNodeBase node) {
        throw new UnsupportedOperationException();
    }

    public VideoNodeBase insertNode(int location, VideoNodeBase item) {
        throw new UnsupportedOperationException();
    }

    public void setParentNode(VideoNodeBase parent) {
        throw new UnsupportedOperationException();
    }

    /**
     * Both addNode overloads and setParent route to the throwing helpers above, so these
     * structural changes fail the same way.
     */
    @Override
    public VideoNodeBase addNode(int location, VideoNodeBase item) {
        return insertNode(location, item);
    }

    @Override
    public VideoNodeBase addNode(VideoNodeBase node) {
        return addChildNode(node);
    }

    @Override
    public void setParent(VideoNodeBase parent) {
        setParentNode(parent);
    }

    public ReadOnlyNodeWrapper(VideoNodeBase node) {
        super(node);
    }

    @Override
    public List<VideoNodeBase> children() {
        // Returns a new list on each call, empty when the wrapped node gives none, so changing the
        // returned list leaves the tree untouched. The child nodes in it are the real ones, not
        // wrapped.
        List<VideoNodeBase> children = super.children();
        if (children != null) {
            return new ArrayList<>(children);
        }
        return new ArrayList<>();
    }

    @Override
    public void addNodeAll(List<VideoNodeBase> nodeList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addNodeAll(int index, List<VideoNodeBase> nodeList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setExpandStatus(NodeExpandStatus status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }
}
