package com.norlelor.video.share.player.framework;

/**
 * Loading隐藏监听器
 */
public interface OnLoadingHideListener {
    /**
     * 当loading view消失时
     */
    void onLoadingHide();
}
