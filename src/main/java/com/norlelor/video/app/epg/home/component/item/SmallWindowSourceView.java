/*
 * Vertical list view for a small-window card's source items, driven by a bound
 * SmallWindowSourceItemApi presenter. Binding installs the presenter's adapter in a single
 * ListLayout and routes every scroll, click, focus, layout and attach event to the presenter's
 * action policy. It also registers this view as the presenter's FocusPositionController and
 * restores the saved selection as the focus position. A ViewFlagHelper gates each lifecycle call:
 * when it reports true the call returns early, otherwise the call proceeds and the tracker records
 * the transition. Drawing and the visible-position queries both use the window from scrollY to
 * scrollY plus height.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.home.component.card.SmallWindowCard;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.HashMap;

public class SmallWindowSourceView extends BlocksView implements FocusPositionController, IViewLifecycle<SmallWindowSourceItemApi> {
    /**
     * Value for no position; the find*VisibleItemPosition methods return the same -1 when no child
     * qualifies.
     */
    public static final int NO_POSITION = -1;
    protected String TAG = LogRecordUtils
            .buildLogTag(this, "SmallWindowSourceView");
    protected SmallWindowSourceItemApi mPresenter;
    /**
     * Tracks bind, show, hide and recycle transitions for the bound item and decides which
     * lifecycle calls are skipped.
     */
    private final ViewFlagHelper visibilityTracker = new ViewFlagHelper();

    public SmallWindowSourceView(Context context) {
        this(context, null);
    }

    /**
     * Each call is first offered to the tracker; a true result means binding is skipped entirely.
     */
    public void onBind(SmallWindowSourceItemApi presenter) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onBind: " + presenter);
        }

        Item item = presenter == null ? null : presenter.asItem();
        if (this.visibilityTracker.onBind(item)) {
            return;
        }

        this.mPresenter = presenter;
        if (this.mPresenter != null) {
            this.mPresenter.setPositionController(this);
            setAdapter(this.mPresenter.getAdapter());
            BlockLayout layout = new ListLayout();
            // The layout's item count is read once from the adapter at bind time.
            layout.setItemCount(getAdapter().getCount());

            getLayoutManager().setLayouts(Collections.singletonList(layout));
            setOnScrollListener(this.mPresenter.getActionPolicy());
            setOnItemClickListener(this.mPresenter.getActionPolicy());
            setOnItemFocusChangedListener(this.mPresenter.getActionPolicy());
            setOnItemStateChangeListener(this.mPresenter.getActionPolicy());
            setOnFirstLayoutListener(this.mPresenter.getActionPolicy());
            setOnFocusPositionChangedListener(this.mPresenter.getActionPolicy());
            setOnMoveToTheBorderListener(this.mPresenter.getActionPolicy());
            setOnAttachStateChangeListener(this.mPresenter.getActionPolicy());
            setOnFocusLostListener(this.mPresenter.getActionPolicy());
            setOnLayoutFinishedListener(this.mPresenter.getActionPolicy());

            // A saved index outside the item range falls back to 0; for example, index 5 with 3
            // items focuses the first item.
            int selectedIndex = this.mPresenter.getSelectedIndex();
            if (selectedIndex < 0 || selectedIndex >= getCount()) {
                selectedIndex = 0;
            }
            setFocusPosition(selectedIndex);
        }

        // Sets focus-effect tags keyed by CardFocusHelper constants: no focus resource, no
        // scaling, and an end scale of 1.0. These are set even when the presenter is null.
        setTag(CardFocusHelper.TAG_FOCUS_RES, "");
        setTag(CardFocusHelper.TAG_NOT_SCALE, Boolean.valueOf(true));
        setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, Float.valueOf(1.0f));
        setTag(CardFocusHelper.TAG_FOCUS_END_SCALE, Float.valueOf(1.0f));
        this.visibilityTracker.onPrepare(item);
    }

    /**
     * Undoes onBind: clears the same ten listeners, detaches the position controller and drops the
     * presenter, then lets the tracker record the recycle.
     */
    public void onUnbind(SmallWindowSourceItemApi presenter) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onUnbind: " + presenter);
        }

        Item item = presenter == null ? null : presenter.asItem();
        if (this.visibilityTracker.onUnbind(item)) {
            return;
        }

        setOnScrollListener(null);
        setOnItemClickListener(null);
        setOnItemFocusChangedListener(null);
        setOnItemStateChangeListener(null);
        setOnFirstLayoutListener(null);
        setOnFocusPositionChangedListener(null);
        setOnMoveToTheBorderListener(null);
        setOnAttachStateChangeListener(null);
        setOnFocusLostListener(null);
        setOnLayoutFinishedListener(null);

        if (presenter != null) {
            presenter.setPositionController(null);
        }

        this.mPresenter = null;
        this.visibilityTracker.onRecycle(item);
    }

    /**
     * After the tracker records the change, pingback work runs only for an item that reports
     * itself visible.
     */
    public void onShow(SmallWindowSourceItemApi presenter) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onShow: " + presenter);
        }

        Item item = presenter == null ? null : presenter.asItem();
        if (this.visibilityTracker.onShow(item)) {
            return;
        }

        this.visibilityTracker.onVisibilityChanged(item);
        if (item == null || !item.isVisible(true)) {
            return;
        }

        // Saves click info for the item and asks the parent card to schedule its pingback. Any
        // exception, including a parent that is not a SmallWindowCard, is printed and swallowed,
        // so showing continues.
        try {
            GetInterfaceTools.getIClickPingbackUtils2()
                    .saveBIInfoForClick(new HashMap(1), item);
            ((SmallWindowCard) item.getParent()).schedulePingback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tracker's onDetach result decides whether the hide is recorded.
     */
    public void onHide(SmallWindowSourceItemApi presenter) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onHide: " + presenter);
        }

        Item item = presenter == null ? null : presenter.asItem();
        if (this.visibilityTracker.onDetach(item)) {
            return;
        }

        this.visibilityTracker.onHide(item);
    }

    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
    }

    public void setFocusPosition(int position, boolean smooth) {
        super.setFocusPosition(position, smooth);
    }

    public int getFocusPosition() {
        return super.getFocusPosition();
    }

    /**
     * Maps the first child whose bottom lies below scrollY, so partly visible counts, to its
     * layout position through the BlocksView view holder. Returns -1 if there is none.
     */
    public int findFirstVisibleItemPosition() {
        View firstVisibleChild = findFirstVisibleChild(false);
        if (firstVisibleChild != null) {
            ViewGroup.LayoutParams layoutParams = firstVisibleChild.getLayoutParams();
            if (layoutParams instanceof BlocksView.LayoutParams) {
                ViewHolder holder = ((LayoutParams) layoutParams).getViewHolder();
                if (null != holder) {
                    return holder.getLayoutPosition();
                }
            }
        }
        return -1;
    }

    /**
     * Mirror of the first-visible lookup: the last child whose top is above the window's bottom
     * edge.
     */
    public int findLastVisibleItemPosition() {
        View lastVisibleChild = findLastVisibleChild(false);
        if (lastVisibleChild != null) {
            ViewGroup.LayoutParams layoutParams = lastVisibleChild.getLayoutParams();
            if (layoutParams instanceof BlocksView.LayoutParams) {
                ViewHolder holder = ((LayoutParams) layoutParams).getViewHolder();
                if (null != holder) {
                    return holder.getLayoutPosition();
                }
            }
        }
        return -1;
    }

    /**
     * Counts the view as focused when it is focused itself or its focused child's subtree has
     * focus.
     */
    public boolean hasFocus() {
        return isFocused() || (getFocusedChild() != null && getFocusedChild().hasFocus());
    }

    /**
     * Posts are dropped and false is returned when FocusHelper says this view cannot take them.
     */
    public boolean postDelayed(Runnable action, long delayMillis) {
        return FocusHelper.canPostToView(this) && super.postDelayed(action, delayMillis);
    }

    public boolean post(Runnable action) {
        return FocusHelper.canPostToView(this) && super.post(action);
    }

    public SmallWindowSourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Scans children in index order and returns the first match. With completelyVisible, the top
     * edge must be inside the window; otherwise any overlap past scrollY is enough.
     */
    private View findFirstVisibleChild(boolean completelyVisible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                if (completelyVisible && child.getTop() >= getScrollY()) {
                    return child;
                }
                if (!completelyVisible && child.getBottom() > getScrollY()) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the last child backwards, testing the bottom edge against the window end for
     * complete visibility, or the top edge for any overlap.
     */
    private View findLastVisibleChild(boolean completelyVisible) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != null) {
                if (completelyVisible && child.getBottom() <= getScrollY() + getHeight()) {
                    return child;
                }
                if (!completelyVisible && child.getTop() < getScrollY() + getHeight()) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Children and padding are not clipped, focus stays centred and is remembered, and the
     * background uses the small-window source colour.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setClipChildren(false);
        setClipToPadding(false);

        setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        setFocusMode(1);
        setFocusMemorable(true);
        setScrollRoteScale(1.7f, 1.5f, 2.8f);
        setBackgroundColor(getResources().getColor(R.color.color_small_window_source_background));
    }

    /**
     * Both shorter constructors chain into this one, so initView runs for every instance created
     * through them.
     */
    public SmallWindowSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Skips a child lying wholly above or below the visible window. For example, with scrollY 200
     * and height 300, a child spanning 100 to 200 is not drawn.
     */
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child.getBottom() <= getScrollY() || child.getTop() >= getScrollY() + getHeight()) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Clips all drawing to the visible window at the current scroll offset, then restores the
     * canvas to its saved state.
     */
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipRect(0, getScrollY(), getWidth(), getScrollY() + getHeight());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
