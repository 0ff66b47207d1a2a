/*
 * Mutable holder pairing a page's position in the page list with the page model to display.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.uikit.model.PageInfoModel;

class PageInfoHolder {
    // 当前页面的index, -1是一个非法值
    int index = -1;

    // 当前要显示的页面
    PageInfoModel pageInfo = null;
}
