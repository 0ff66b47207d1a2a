/*
 * Row view that hosts one ViewLayout child showing a timeline presenter's adapter and decoration.
 * onBind registers the view as the presenter's select listener, themes the adapter, sizes and adds
 * or updates the child, then copies the model's style margins into the view's own layout params;
 * onUnbind drops the listener again. Selections pushed through setSelectPosition go straight to
 * the child's selected index.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.timeline;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.uikit.widget.ViewLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;
import com.norlelor.video.lib.share.timeline.TimeLineAdapter;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class TimeLineItemView extends GalaCompatLinearLayout implements IViewLifecycle<TimeLinePresenter>, TimeLineSelectListener {
    private ViewLayout layout;
    private TimeLinePresenter presenter;
    /**
     * Log tag, made distinct per instance in initView by appending the identity hash in hex.
     */
    private String tag;

    public TimeLineItemView(@NonNull Context context) {
        this(context, null);
    }

    public TimeLineItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.tag = "TimeLineItemView";
        initView();
    }

    /**
     * Creates the child once and reuses it across binds; focus is turned off on every call.
     */
    private void ensureLayout() {
        if (this.layout == null) {
            this.layout = new ViewLayout(getContext());
        }
        this.layout.setFocusable(false);
    }

    private void initView() {
        this.tag = "TimeLineItemView@" + Integer.toHexString(hashCode());
        setFocusable(false);
        // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so focus never enters the row's children.
        setDescendantFocusability(393216);
    }

    private boolean isPresenterEmpty() {
        return this.presenter == null || this.presenter.getModel() == null;
    }

    @Override
    public void onBind(TimeLinePresenter presenter) {
        LogUtils.d(this.tag, "onBind");
        this.presenter = presenter;
        // A null presenter or model leaves the view as it was, with no listener registered.
        if (!isPresenterEmpty()) {
            this.presenter.setSelectListener(this);
            TimeLineAdapter adapter = presenter.getAdapter();
            if (adapter != null) {
                adapter.setTheme(this.presenter.getTheme());
                layoutContent();
                applyMargins(presenter);
                return;
            }
            // Without an adapter the child is removed and the margins are left unchanged.
            removeView(this.layout);
        }
    }

    private void applyMargins(TimeLinePresenter presenter) {
        ItemInfoModel model = presenter.getModel();
        if (model != null) {
            int top = model.getStyle().getMg_t();
            int bottom = model.getStyle().getMg_b();
            // Margins are written only when the params are a BlocksView.LayoutParams; any other
            // params are left alone.
            if (getLayoutParams() != null && (getLayoutParams() instanceof BlocksView.LayoutParams)) {
                ViewGroup.MarginLayoutParams lp2 = (BlocksView.LayoutParams) getLayoutParams();
                lp2.topMargin = top;
                lp2.bottomMargin = bottom;
                return;
            }
            return;
        }
        LogUtils.w(this.tag, "itemInfoModel is null");
    }

    private void layoutContent() {
        ensureLayout();
        TimeLinePresenter presenter = this.presenter;
        Rect padding = presenter.getPadding();
        // Width is a fixed getPx(1920) row minus the horizontal padding, so padding of 40 on each
        // side gives getPx(1920) - 80; height is the presenter height minus the vertical padding.
        int viewWidth = (ResourceUtil.getPx(1920) - padding.left) - padding.right;
        int viewHeight = (presenter.getHeight() - padding.top) - padding.bottom;
        LinearLayout.LayoutParams lp;
        // On the first bind new params are made and the child is added; later binds resize the
        // existing params, so the child is never added twice.
        if (this.layout.getParent() == null) {
            lp = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        } else {
            lp = (LinearLayout.LayoutParams) this.layout.getLayoutParams();
            lp.width = viewWidth;
            lp.height = viewHeight;
        }
        lp.leftMargin = padding.left;
        lp.rightMargin = padding.right;
        // The top margin comes from the presenter, while the padding rect supplies only the side
        // margins here.
        lp.topMargin = presenter.getTopMargin();
        if (this.layout.getParent() == null) {
            addView(this.layout, lp);
        } else {
            this.layout.setLayoutParams(lp);
        }
        this.layout.setAdapter(presenter.getAdapter());
        this.layout.setDecoration(presenter.getDecoration());
    }

    @Override
    public void onUnbind(TimeLinePresenter presenter) {
        // Clearing the listener stops later selections on the presenter from reaching this view
        // after it is reused.
        this.presenter.setSelectListener(null);
        this.presenter = null;
    }

    @Override
    public void onShow(TimeLinePresenter presenter) {
    }

    @Override
    public void onHide(TimeLinePresenter presenter) {
    }

    @Override
    public void setSelectPosition(int position) {
        // Ignored until a bind with an adapter has created the child.
        if (this.layout != null) {
            this.layout.setSelectedIndex(position);
        }
    }
}
