package com.norlelor.video.lib.share.actionpolicy;

/**
 * Description: 描述什么场景可以进行选择
 */
public interface Selectable {

    /**
     * 此时是否允许被选择
     */
    boolean isActive();

}
