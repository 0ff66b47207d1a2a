/*
 * Presents another VideoNodeBase under a new identity by forwarding reads to the wrapped node: its
 * video and source, expand type and status, children, iterators, dumps and toString all come from
 * it. Members not overridden here, such as setExpandStatus, addNode or addNodeAll, run
 * VideoNodeBase's inherited implementation on the wrapper itself rather than on the wrapped node.
 * ReadOnlyNodeWrapper builds on this by making those throw.
 */
package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.app.player.data.tree.core.TreeIterator;
import com.norlelor.video.app.player.data.tree.core.TreeUtils;
import com.norlelor.video.app.player.data.tree.node.VideoNodeBase;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;
import java.util.ListIterator;

/**
 * 将所有调用委托给被包装节点的节点
 */
public class NodeWrapper extends VideoNodeBase {
    private final VideoNodeBase node;

    public NodeWrapper(VideoNodeBase node) {
        this.node = node;
    }

    @Override
    public boolean isResetPlaylist() {
        return this.node.isResetPlaylist();
    }

    @Override
    public List<VideoNodeBase> children() {
        return this.node.children();
    }

    @Override
    public String dumpNodeAndChildren() {
        return this.node.dumpNodeAndChildren();
    }

    @Override
    public String dumpNodeAndParent() {
        return this.node.dumpNodeAndParent();
    }

    @Override
    public int getChildCount() {
        return this.node.getChildCount();
    }

    /**
     * Locks on TreeUtils.root of the wrapped node rather than on the wrapper, so synchronizing
     * through getTreeLock on a wrapper uses the same object as the wrapped tree.
     */
    @Override
    protected Object getTreeLock() {
        return TreeUtils.root(this.node);
    }

    @Override
    public IVideo getVideo() {
        return this.node.getVideo();
    }

    @Override
    public VideoSource getVideoSource() {
        return this.node.getVideoSource();
    }

    @Override
    public VideoNodeBase createVideoNode(IVideo video) {
        return this.node.createVideoNode(video);
    }

    /**
     * 获取展开状态
     * @return 展开状态
     */
    @Override
    public NodeExpandStatus getExpandStatus() {
        return this.node.getExpandStatus();
    }

    /**
     * 获取展开类型
     * @return 展开类型
     */
    @Override
    public NodeExpandType getExpandType() {
        return this.node.getExpandType();
    }

    /**
     * 获取视频列表
     * @return 视频列表
     */
    @Override
    public List<IVideo> getVideos() {
        return this.node.getVideos();
    }

    @Override
    public ListIterator<VideoNodeBase> listIterator() {
        return this.node.listIterator();
    }

    @Override
    public boolean hasVideo() {
        return this.node.hasVideo();
    }

    @Override
    public boolean isAutoExpand() {
        return this.node.isAutoExpand();
    }

    @Override
    public boolean isPlaylist() {
        return this.node.isPlaylist();
    }

    @Override
    public boolean canExpand() {
        return this.node.canExpand();
    }

    @Override
    public VideoNodeBase getChildAt(int index) {
        return this.node.getChildAt(index);
    }

    @Override
    public VideoNodeBase getParent() {
        return this.node.getParent();
    }

    /**
     * Both treeIterator overloads return the wrapped node's iterators, so walking from a wrapper
     * visits the real tree's nodes, not wrappers.
     */
    @Override
    public TreeIterator<VideoNodeBase> treeIterator(VideoNodeBase startNode) {
        return this.node.treeIterator(startNode);
    }

    @Override
    public String toString() {
        // Delegated so log lines that print a wrapper show the wrapped node.
        return this.node.toString();
    }

    @Override
    public TreeIterator<VideoNodeBase> treeIterator() {
        return this.node.treeIterator();
    }
}
