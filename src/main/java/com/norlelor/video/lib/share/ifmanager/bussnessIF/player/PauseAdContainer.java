/*
 * Lets listeners be told when an IReleasable view is attached to or detached from the pause-ad
 * container.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.video.lib.share.sdk.player.IReleasable;

/**
 * 容纳暂停广告的容器
 */
public interface PauseAdContainer {
    public interface ContainerListener {
        public void onAttached(IReleasable view);

        public void onDetached(IReleasable view);
    }

    /**
     * 添加监听器
     * 
     * @param l
     */
    public void addListener(ContainerListener l);
}
