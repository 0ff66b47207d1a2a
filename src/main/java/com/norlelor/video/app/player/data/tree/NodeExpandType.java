package com.norlelor.video.app.player.data.tree;

/**
 * 节点展开类型
 */
public enum NodeExpandType {
    /**
     * 没有展开需求
     */
    NO_NEED_EXPAND,
    /**
     * 向前展开类型
     */
    PRE_EXPAND,
    /**
     * 向后展开类型
     */
    NEXT_EXPAND
}
