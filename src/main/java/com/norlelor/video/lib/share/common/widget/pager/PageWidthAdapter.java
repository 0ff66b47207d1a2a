/*
 * Pager adapter base that exposes each page's width through a public pageWidthAt call delegating
 * to getPageWidth.
 */
package com.norlelor.video.lib.share.common.widget.pager;

import android.support.v4.view.PagerAdapter;

/**
 * 通过自定义adapter返回page宽度
 *
 */
public abstract class PageWidthAdapter extends PagerAdapter {

    public float pageWidthAt(int position) {
        return getPageWidth(position);
    }

    /**
     * Returns PagerAdapter's default of one full pager width unless a subclass overrides it.
     */
    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }
}
