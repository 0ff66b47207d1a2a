package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.tree.core.TreeNode;

import com.norlelor.video.lib.framework.job.JobError;

/**
 *  树加载回调
 */
public interface TreeLoadCallback<T extends TreeNode<T>> {
    /**
     * 加载子节点出错
     * @param node 节点
     * @param error JobError
     */
    void onNodeExpandError(T node, JobError error);

    /**
     * 已有子节点
     * @param node 节点
     */
    void onNodeChildrenAdded(T node);

    /**
     * 所有节点
     * @param node 节点
     */
    void onAllExpand(T node);
}
