/*
 * Plain data record holding one tab's refresh switches, parsed from and written to JSON by
 * RefreshStrategyManager. A tab is matched to it by pageId or by tabBusinessType, and each int
 * switch enables its refresh type only when it equals 1.
 */
package com.norlelor.video.app.epg.home.refresh;

import android.support.annotation.Keep;

/**
 * 首页刷新策略
 */
@Keep
public class RefreshStrategy {
    /**
     * 业务ID
     */
    @Deprecated
    public int tabId;
    /**
     * 唯一id
     */
    public String pageId;
    /**
     * 业务类型
     */
    public int tabBusinessType;
    /**
     * 登录刷新
     */
    public int login;
    /**
     * VIP刷新
     */
    public int vip;
    /**
     * 页面返回刷新
     */
    public int pageback;
    /**
     * 推荐退出刷新
     */
    public int recom_exit;
    /**
     * 列表返回刷新
     */
    public int listback;
    /**
     * tab标题
     */
    public String tabName;

    @Override
    public String toString() {
        // Appears in the log lines that print a single strategy or the whole strategy list.
        return "RefreshStrategy{" +
                "tabId=" + tabId +
                ", pageId=" + pageId +
                ", tabBusinessType=" + tabBusinessType +
                ", login=" + login +
                ", vip=" + vip +
                ", pageback=" + pageback +
                ", recom_exit=" + recom_exit +
                ", listback=" + listback +
                ", tabName='" + tabName + '\'' +
                '}';
    }
}
