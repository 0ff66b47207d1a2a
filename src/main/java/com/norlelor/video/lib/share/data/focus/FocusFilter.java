package com.norlelor.video.lib.share.data.focus;

import android.view.View;

/**
 * Decides per focus type whether a given view may take focus; FocusDispatcher walks its candidates
 * through this.
 */
public interface FocusFilter {

    /**
     * 判断指定 FocusType 的 View 是否可获得 Focus
     * 
     * @param focusType
     *            focus 类型
     * @param view
     *            对应的 View
     * @return 是否可获得 Focus
     */
    public boolean acceptFocus(int focusType,View view);
}
