/*
 * Contract a timeline row view reads to lay itself out, covering adapter, decoration, height,
 * padding and top margin, plus a slot where the view registers as select listener.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.timeline;

import android.graphics.Rect;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.widget.IViewLayoutViewDecoration;
import com.norlelor.video.lib.share.timeline.TimeLineAdapter;

public interface TimeLinePresenter extends ItemContract.Presenter {
    TimeLineAdapter getAdapter();

    IViewLayoutViewDecoration getDecoration();

    int getHeight();

    Rect getPadding();

    int getTopMargin();

    void setSelectListener(TimeLineSelectListener timeLineSelectListener);
}
