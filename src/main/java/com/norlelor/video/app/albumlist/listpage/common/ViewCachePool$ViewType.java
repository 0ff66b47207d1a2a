/*
 * Names the three kinds of cached view: portrait, horizontal and EXPAND.
 */
package com.norlelor.video.app.albumlist.listpage.common;

/**
 * 缓存视图类型
 */
public enum ViewCachePool$ViewType {
    /**
     * 竖版视图
     */
    PORTRAIT,
    /**
     * 横版视图
     */
    HORIZONTAL,
    EXPAND
}
