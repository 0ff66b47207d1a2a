/*
 * Combines every top bar control contract with GiftIconHost, redeclaring two GiftIconHost methods,
 * so one reference covers the whole top bar.
 */
package com.norlelor.video.lib.share.common.widget.topbar.control;

import com.norlelor.video.lib.share.modulemanager.api.GiftIconHost;

/**
 * @describe 顶部布局通用接口封装
 */

public interface ITopBarControl extends IBaseTopBarControl, IVIPControl,
        IHomeLogoControl, IBackHomeControl, IBrandLogoControl, IPromotionControl, GiftIconHost {
    @Override
    int[] getIconLocation();

    @Override
    void updateFirstDayGiftHintVisibility();
}
