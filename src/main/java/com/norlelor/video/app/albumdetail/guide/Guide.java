/*
 * Declares a named popup guide that decides whether it should appear, reports a stored count, pops
 * up against a view in two placements with pixel offsets, and can be dismissed.
 */
package com.norlelor.video.app.albumdetail.guide;

import android.view.View;

import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;

public interface Guide {

    void dismiss();

    int getShowTimes();

    boolean shouldShow();

    void showDropDownCenter(PopupWindowHelper.PopupClickListener popupWindowHelper, View view, int xoff, int yoff);

    void showDropDown(PopupWindowHelper.PopupClickListener popupWindowHelper, View view, int xoff, int yoff);

    String getName();

    boolean isShowing();
}
