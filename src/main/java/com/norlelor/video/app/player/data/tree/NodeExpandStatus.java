package com.norlelor.video.app.player.data.tree;

/**
 * 节点展开状态
 */
public enum NodeExpandStatus {
    /**
     * 还未展开
     */
    NOT_YET,
    /**
     * 展开成功
     */
    SUCCESS,
    /**
     * 展开失败,包含请求失败,请求不到数据等情况
     */
    FAILED;
}
