/*
 * Contract for a view that reports its first-level tab index and the focus policy that applies on
 * that tab.
 */
package com.norlelor.video.lib.share.uikit2.view;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;

public interface HeaderTabProvider {
    /**
     * 一级tab页位置索引
     *
     * @return 位置索引
     */
    int getTabIndex();

    /**
     * 一级tab页的焦点策略
     *
     * @return 焦点规则
     */
    HeaderTabActionPolicy getHeaderTabActionPolicy();

}
