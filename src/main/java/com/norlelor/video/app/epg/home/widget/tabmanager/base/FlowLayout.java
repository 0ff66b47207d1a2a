/*
 * Lays out adapter-backed item views left to right and wraps to a new row when an item does not
 * fit. setAdapter registers a DataSetObserver, and every data change runs updateItems, which
 * reuses, adds or removes children, relinks left/right focus in adapter order and requests layout.
 * onMeasure and onLayout walk the children with the same fitting rule; onMeasure also records the
 * tallest child in rowHeight, which onLayout uses as the step between rows. Focus entering the
 * layout returns to the last focused child, and focus crossing the layout's boundary is reported
 * to an OnLayoutFocusChangeListener.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup implements View.OnFocusChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * These defaults apply only when attrs are given but lack the spacing attribute. A layout
     * built in code without attrs keeps both spacings at 0.
     */
    private static final int DEFAULT_VERTICAL_SPACING = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_16dp);
    private static final int DEFAULT_HORIZONTAL_SPACING = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_16dp);
    private ListAdapter adapter;
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateItems();
        }
    };
    private View focusedView;
    private OnTabItemClickListener listener;
    private OnLayoutFocusChangeListener layoutFocusChangeListener;
    private int horizontalSpacing;
    /**
     * The child that last gained or lost focus. onRequestFocusInDescendants sends focus back to
     * it, and onViewRemoved clears it.
     */
    private View lastFocusedView;
    /**
     * Tallest measured child height seen by onMeasure. Every row is placed at this step, whatever
     * its own children's heights.
     */
    private int rowHeight;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typed_attrs = context.obtainStyledAttributes(attrs, com.norlelor.video.app.epg.R.styleable.FlowLayout);
            // Styleable index 1 is read as vertical spacing and index 0 as horizontal spacing.
            verticalSpacing = typed_attrs.getDimensionPixelSize(1, DEFAULT_VERTICAL_SPACING);
            horizontalSpacing = typed_attrs.getDimensionPixelSize(0, DEFAULT_HORIZONTAL_SPACING);
            typed_attrs.recycle();
        }

        init();
    }

    private void showView(View v) {
        v.setAlpha(1.0f);
    }

    /**
     * Hiding changes alpha only, so the child keeps its slot in the layout.
     */
    private void hideView(View v) {
        v.setAlpha(0.0f);
    }

    private void notifyLayoutFocusChange(View v, boolean hasFocus) {
        if (null != layoutFocusChangeListener) {
            layoutFocusChangeListener.onLayoutFocusChange(v, hasFocus);
        }
    }

    /**
     * Children are reused by position. An existing child is passed to adapter.getView as the
     * convert view and the return value is dropped, so only changes made to that view in place
     * show up. Surplus children are removed from the end, and missing ones are appended from
     * getView with no convert view. For example, with 5 children and 3 items, indices 4 and 3 are
     * removed and 0 to 2 are rebound.
     */
    private void updateItems() {
        final int oldNum = getChildCount();

        if (null == adapter) {
            LogUtils.w("FlowLayout", "startUpdate, adapter == null");
            removeAllViews();
            return;
        }
        final int newNum = adapter.getCount();
        if (oldNum > newNum) {
            for (int i = oldNum - 1; i >= newNum; --i) {
                removeViewAt(i);
            }
            for (int i = 0; i < newNum ; ++i) {
                adapter.getView(i, getChildAt(i), this);
            }
        } else {
            for (int i = 0; i < oldNum; ++i) {
                adapter.getView(i, getChildAt(i), this);
            }
            for (int i = oldNum; i < newNum; ++i) {
                addView(adapter.getView(i, null, this));
            }
        }
        updateFocusLinks();
        requestLayout();
    }

    /**
     * Chains the children in index order so that left and right move through every row in adapter
     * order. The first child's left and the last child's right point to themselves, which holds
     * focus at the ends. This relies on the ids given in onViewAdded.
     */
    private void updateFocusLinks() {
        final int num = getChildCount();

        for (int i = 0; i < num; ++i) {
            View v = getChildAt(i);

            if (i - 1 < 0) {
                v.setNextFocusLeftId(v.getId());
            } else {
                v.setNextFocusLeftId(getChildAt(i - 1).getId());
            }

            if (i + 1 >  num - 1 ) {
                v.setNextFocusRightId(v.getId());
            } else {
                v.setNextFocusRightId(getChildAt(i + 1).getId());
            }
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    public View getFirstItemView() {
        return getChildAt(0);
    }

    protected void init() {
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration, since init has already added this
        // listener.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focusedView = v;
        lastFocusedView = v;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Only moves across the layout's boundary are reported: out when the old focus was inside
        // and the new one is not, in for the reverse. Moves between children report nothing.
        if (BlocksView.containsView(this, oldFocus) && !BlocksView.containsView(this, newFocus)) {
            notifyLayoutFocusChange(this, false);
        } else if (!BlocksView.containsView(this, oldFocus) && BlocksView.containsView(this, newFocus)) {
            notifyLayoutFocusChange(this, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int row_num = 0;
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int topPadding = getPaddingTop();
        int left = leftPadding;
        int top = topPadding;
        // An item needs its width plus one horizontal spacing, unless it starts a row. Example
        // with zero padding, realWidth 100, spacing 16 and widths 40, 44, 30: the first item goes
        // at left 0 and leaves 60. The second needs exactly 60, so it lands at 56 and ends the
        // row. The third starts row 1 at left 0.
        final int realWidth = getMeasuredWidth() - leftPadding - rightPadding;
        int widthLeft = realWidth;
        int w;
        int h;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {

            View v = getChildAt(i);
            w = v.getMeasuredWidth();
            h = v.getMeasuredHeight();

            // On overflow, the item starts a new row at the left padding. An exact fit ends the
            // row after this item. Otherwise the item is appended to the current row.
            if (w + (widthLeft == realWidth ? 0 : horizontalSpacing) > widthLeft) {
                ++row_num;
                top = row_num * rowHeight + topPadding + row_num * verticalSpacing;
                left = leftPadding;
                widthLeft = realWidth - w;
            } else if (w + (widthLeft == realWidth ? 0 : horizontalSpacing) == widthLeft) {
                left = realWidth - widthLeft + (widthLeft == realWidth ? 0 : horizontalSpacing);
                top = row_num * rowHeight + topPadding + row_num * verticalSpacing;
                ++row_num;
                widthLeft = realWidth;
            } else {
                top = row_num * rowHeight + topPadding + row_num * verticalSpacing;
                left = realWidth - widthLeft + (widthLeft == realWidth ? 0 : horizontalSpacing);
                widthLeft -= (w + (widthLeft == realWidth ? 0 : horizontalSpacing));
            }
            v.layout(left, top, left + w, top + h);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rown = 0;
        int width = getDefaultSize(0, widthMeasureSpec);

        final int realWidth = width - getPaddingLeft() - getPaddingRight();
        int widthLeft = realWidth;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
            // rowHeight keeps the largest height measured and is never lowered here, so every row
            // gets the tallest child's height.
            rowHeight = rowHeight > v.getMeasuredHeight() ? rowHeight : v.getMeasuredHeight();
            if (v.getMeasuredWidth() + (widthLeft == realWidth ? 0 : horizontalSpacing) > widthLeft) {
                widthLeft = realWidth - v.getMeasuredWidth();
                ++rown;
                continue;
            } else if (v.getMeasuredWidth() + (widthLeft == realWidth ? 0 : horizontalSpacing) == widthLeft) {
                ++rown;
                widthLeft = realWidth;
                continue;
            }

            widthLeft -= v.getMeasuredWidth() + (widthLeft == realWidth ? 0 : horizontalSpacing);
        }

        // A partly filled last row still counts. In the 40, 44, 30 example, two rows are counted,
        // so height is the padding plus two rowHeights plus one vertical spacing.
        if (widthLeft < realWidth) {
            ++rown;
        }

        int height = getPaddingTop() + rown * rowHeight + Math.max(0, rown - 1) * verticalSpacing + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus entering the layout goes back to the child that was focused last.
        if (null != lastFocusedView) {
            return lastFocusedView.requestFocus(direction, previouslyFocusedRect);
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The index is read at click time, so it still matches after removals; it also
                    // serves as the adapter position for getItemId.
                    int pos = indexOfChild(child);
                    listener.onItemClick(FlowLayout.this, child, pos, adapter.getItemId(pos));
                }
            }
        });
        child.setOnFocusChangeListener(this);
        // Each child gets a fresh id that updateFocusLinks can refer to.
        child.setId(ViewUtils.generateViewId());
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        child.setOnClickListener(null);
        child.setOnFocusChangeListener(null);
        // Clearing it stops onRequestFocusInDescendants from aiming at a removed child.
        if (child == lastFocusedView) {
            lastFocusedView = null;
        }
    }

    public void setAdapter(ListAdapter _adapter) {
        // The old adapter is unregistered first so its changes stop rebuilding this layout; with a
        // null adapter, updateItems empties the layout.
        if (null != adapter) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }

        adapter = _adapter;

        if (null != adapter) {
            adapter.registerDataSetObserver(adapterObserver);
        }

        updateItems();
    }

    public void setOnItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnLayoutFocusChangeListener(OnLayoutFocusChangeListener layoutFocusChangeListener) {
        this.layoutFocusChangeListener = layoutFocusChangeListener;
    }

    /**
     * Compares top with each child's on-screen y. A child whose top edge is above it is hidden by
     * alpha. A child that starts at or below it with non-zero height is shown again.
     */
    public void updateChildsVisibility(int top) {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            if (location[1] < top) {
                hideView(v);
            } else if (location[1] + v.getHeight() > top) {
                showView(v);
            }
        }
    }
}
