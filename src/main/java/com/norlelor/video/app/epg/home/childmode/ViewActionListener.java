package com.norlelor.video.app.epg.home.childmode;

import android.view.View;

/**
 * <pre>
 * 类简介：事件回调
 * 类详述：点击事件、选中事件、焦点事件
 * 主要Api：
 * 1、onItemClick()
 * 2、onItemSelected()
 * 3、onItemFocus()
 * </pre>
 */
public interface ViewActionListener {

    /**
     * Receives the view that was clicked.
     */
    void onItemClick(View item);

    void onItemSelected(View item);

    void onItemFocus(View item);
}
