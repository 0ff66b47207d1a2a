/*
 * Item model for one full-width timeline row of fixed height, holding the adapter, decoration, top
 * margin and select listener that its bound view reads. Padding comes from the model's style.
 * selectPosition pushes a selection both to the listener, which the bound view sets to itself, and
 * to the adapter.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.timeline;

import android.graphics.Rect;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.widget.IViewLayoutViewDecoration;
import com.norlelor.video.lib.share.timeline.TimeLineAdapter;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class TimeLineItem extends Item implements TimeLinePresenter {
    private TimeLineAdapter adapter;
    private IViewLayoutViewDecoration decoration;
    /**
     * Set on bind and cleared on unbind; while it is null, selectPosition updates only the
     * adapter.
     */
    private TimeLineSelectListener selectListener;
    private int topMargin;

    @Override
    public int getType() {
        return 102;
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getHeight() {
        return ResourceUtil.getPx(62);
    }

    @Override
    public Rect getPadding() {
        // Needs a model with a style; builds a new Rect on each call from the style's left, top,
        // right and bottom paddings.
        ItemStyle style = getModel().getStyle();
        return new Rect(style.getPd_l(), style.getPd_t(), style.getPd_r(), style.getPd_b());
    }

    @Override
    public int getTopMargin() {
        return this.topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public TimeLineAdapter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(TimeLineAdapter adapter) {
        this.adapter = adapter;
    }

    public void setDecoration(IViewLayoutViewDecoration decoration) {
        this.decoration = decoration;
    }

    @Override
    public void setSelectListener(TimeLineSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public IViewLayoutViewDecoration getDecoration() {
        return this.decoration;
    }

    /**
     * The listener is updated before the adapter, and either step is skipped when its target is
     * null.
     */
    public void selectPosition(int position) {
        if (this.selectListener != null) {
            this.selectListener.setSelectPosition(position);
        }
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(position);
        }
    }
}
