/*
 * Focus dispatcher that moves focus to a target view only when it is visible. An ExpandTextView
 * target must first accept through choseFocus, and one that already has focus counts as success
 * without a new request. Any other view just requests focus, and the return value tells whether
 * focus was taken.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ExpandTextView;
import com.norlelor.video.lib.share.data.focus.FocusDispatcher;

public class ViewFocusExecutor extends FocusDispatcher {
    @Override
    public boolean acceptFocus(int type, View target) {
        LogUtils.d("DetailViewFocus", ">> executeViewFocus type :" + type);
        if (target.getVisibility() != View.VISIBLE) {
            return false;
        }

        boolean ret = false;
        if (target instanceof ExpandTextView) {
            ExpandTextView expandTextView = (ExpandTextView)target;
            if (expandTextView.choseFocus()) {
                if (!target.hasFocus()) {
                    ret = target.requestFocus();
                } else {
                    ret = true;
                }
            } else {
                ret = false;
            }
        } else {
            ret = target.requestFocus();
        }
        return ret;
    }
}
