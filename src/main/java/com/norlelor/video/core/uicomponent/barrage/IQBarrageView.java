/*
 * A ViewGroup that shows barrage items supplied by a BarrageAdapter and positioned by a pluggable
 * BarrageLayoutManager. setLayoutManager must come before setAdapter, because it creates the
 * ViewHolderCache that both sides share. The manager then measures, lays out and scrolls, fetching
 * holders through getViewHolder and adding or removing them with the in-layout helpers, which keep
 * the cache's attached list in step. An inner observer clears the children and requests layout
 * whenever the adapter reports new data.
 */
package com.norlelor.video.core.uicomponent.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;


public class IQBarrageView extends ViewGroup implements ActivityStateListener {

    private BarrageLayoutManager layoutManager;
    private ViewHolderCache viewHolderCache;
    private ItemDecoration decoration;
    private boolean clipToPadding = true;
    /**
     * A single observer instance, so the same object can be unregistered when the adapter changes
     * or the view detaches.
     */
    private final BarrageAdapter.DataObserver observer = new AdapterDataObserver();
    private BarrageAdapter<?> adapter = null;

    public IQBarrageView(Context context) {
        super(context);
        this.initDefaults();
    }

    public IQBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initDefaults();
    }

    public IQBarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initDefaults();
    }

    /**
     * Bounds grow by decoration insets and margins: a left of 100, an inset of 5 and a margin of 3
     * give 92. The child's params must be BarrageLayoutParams or the cast fails.
     */
    static void calculateDecoratedBounds(View child, Rect out) {
        BarrageLayoutParams lp = (BarrageLayoutParams) child.getLayoutParams();
        Rect insets = lp.decorInsets;
        out.set(child.getLeft() - insets.left - lp.leftMargin, child.getTop() - insets.top - lp.topMargin,
                child.getRight() + insets.right + lp.rightMargin, child.getBottom() + insets.bottom + lp.bottomMargin);
    }

    private void initDefaults() {
        // Goes through the override below, which only records the flag in this class's field.
        this.setClipToPadding(false);
        this.setClipChildren(true);
        this.setVerticalFadingEdgeEnabled(true);
        this.setWillNotDraw(false);
        this.setFocusable(false);
    }

    /**
     * 1073741824 and -2147483648 are MeasureSpec.EXACTLY and AT_MOST. For AT_MOST 500 with
     * mMeasSpec 0, desired 320 gives 320 and desired 800 gives 500. An unspecified spec returns
     * the larger of mMeasSpec and desired.
     */
    public static int chooseSize(int spec, int mMeasSpec, int desired) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch (mode) {
            case 1073741824:
                return size;
            case -2147483648:
                return Math.min(size, Math.max(mMeasSpec, desired));
            default:
                return Math.max(mMeasSpec, desired);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public void addView(BarrageAdapter.ViewHolder holder) {
        this.addView(holder.getItemView());
        this.viewHolderCache.addToAttached(holder);
    }

    public void addViewInLayout(BarrageAdapter.ViewHolder holder) {
        // Index -1 appends, so newer items draw above older ones; this variant requests no layout,
        // which suits calls from onLayout.
        this.addViewInLayout(holder.getItemView(), -1, holder.getItemView().getLayoutParams(), false);
        this.viewHolderCache.addToAttached(holder);
    }

    @Override
    public void computeScroll() {
        this.layoutManager.onComputeScroll();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Only the bottom edge fades, at full strength; the top strength is 0.
        return 1.0F;
    }

    @Override
    public boolean getClipToPadding() {
        return this.clipToPadding;
    }

    public void getDecoratedBoundsWithMargins(View v, Rect decoratedBounds) {
        calculateDecoratedBounds(v, decoratedBounds);
    }

    public ItemDecoration getDecoration() {
        return this.decoration;
    }

    /**
     * Reuses the child's decorInsets Rect, zeroing it and letting the decoration fill it with
     * position -1. A child without params gets a fresh Rect that is not stored.
     */
    public Rect getItemDecorInsetsForChild(View child) {
        BarrageLayoutParams lp = (BarrageLayoutParams) child.getLayoutParams();
        Rect insets = null;
        if (lp == null) {
            insets = new Rect();
        } else {
            insets = lp.decorInsets;
        }

        insets.set(0, 0, 0, 0);
        if (this.decoration != null) {
            this.decoration.getItemOffsets(insets, child, this, -1);
        }

        return insets;
    }

    public BarrageLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0F;
    }

    /**
     * Returns null when there is no adapter. Otherwise a cached holder of the item's type is
     * reused, or else the adapter creates one; either way it is bound, then tagged with its type
     * and position so recycleHolder files it under the right type.
     */
    public BarrageAdapter.ViewHolder getViewHolder(int position) {
        if (this.adapter == null) {
            return null;
        }
        int viewType = this.adapter.getItemViewType(position);
        BarrageAdapter.ViewHolder holder = this.viewHolderCache.getCachedHolder(viewType);
        if (holder == null) {
            holder = this.adapter.createViewHolder(this, viewType, position);
        }

        this.adapter.bindViewHolder(holder, position);
        if (holder == null) {
            throw new IllegalStateException("holder can not be null");
        } else {
            holder.setItemViewType(viewType);
            holder.setPosition(position);
            return holder;
        }
    }

    @Override
    public boolean isInLayout() {
        return super.isInLayout();
    }

    public void measureDimention(int width, int height) {
        this.setMeasuredDimension(width, height);
    }

    @Override
    public void onActivityPause(boolean isReady) {
        if (this.layoutManager != null) {
            this.layoutManager.onActivityPause(isReady);
        }
    }

    @Override
    public void onActivityResume(boolean isReady) {
        if (this.layoutManager != null) {
            this.layoutManager.onActivityResume(isReady);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the adapter, so after reattaching, setAdapter must be called again for
        // data changes to be observed.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(this.observer);
            this.adapter = null;
        }
        // Runs even when there is no adapter, so a layout manager must already be set.
        layoutManager.onViewDetached();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoration == null) {
            return;
        }
        // Calls the decoration's onDraw once per child, each time with position -1 and no child
        // reference.
        for (int i = 0; i < this.getChildCount(); ++i) {
            decoration.onDraw(canvas, this, -1);
        }
    }

    public void onFocusChanged(boolean isFocus) {
        layoutManager.onFocusChange(isFocus);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // This layout manager expects the view to stay unscrolled vertically
        if(layoutManager instanceof com.norlelor.video.core.uicomponent.barrage.layout.BarrageLayoutManager) {
            if(getScrollY() != 0)
                setScrollY(0);
        }
        layoutManager.onLayout(changed, left, top, right, bottom, decoration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The manager must call setMeasuredDimension, for example through measureDimention, or
        // View.measure throws IllegalStateException.
        this.layoutManager.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void removeViewInLayout(BarrageAdapter.ViewHolder holder) {
        this.removeViewInLayout(holder.itemView);
        // The holder moves from the attached list into the cache for its view type.
        this.viewHolderCache.recycleHolder(holder);
    }

    /**
     * Requires an earlier setLayoutManager and a non-null adapter. The old observer is removed and
     * cached holders are dropped. The manager resets before the existing children are removed and
     * a new layout pass is requested.
     */
    public void setAdapter(BarrageAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(this.observer);
        }

        this.viewHolderCache.clear();
        this.adapter = adapter;
        adapter.registerObserver(this.observer);
        this.layoutManager.setAdapterInternal(adapter);
        if (this.getChildCount() > 0) {
            this.removeAllViewsInLayout();
        }

        this.requestLayout();
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        // Only stored here; the platform ViewGroup clipping flag is left unchanged.
        this.clipToPadding = clipToPadding;
    }

    public void setDecoration(ItemDecoration decor) {
        this.decoration = decor;
    }

    /**
     * Any old manager is reset and a fresh cache replaces the old one; existing children are not
     * removed here.
     */
    public void setLayoutManager(BarrageLayoutManager manager) {
        if (manager == null) {
            throw new IllegalStateException("layout manager can not be null!");
        } else {
            if (this.layoutManager != null) {
                this.layoutManager.reset();
            }

            this.layoutManager = manager;
            this.viewHolderCache = new ViewHolderCache();
            this.layoutManager.attachView(this);
            this.layoutManager.setHolderCache(this.viewHolderCache);
        }
    }

    class AdapterDataObserver extends BarrageAdapter.DataObserver {
        AdapterDataObserver() {
        }

        @Override
        public void onChanged() {
            // The manager updates first. Children are then removed without individual layout
            // requests, so their holders bypass recycleHolder, and a single layout pass follows.
            if (IQBarrageView.this.layoutManager != null) {
                IQBarrageView.this.layoutManager.onDataChanged();
            }

            IQBarrageView.this.removeAllViewsInLayout();
            IQBarrageView.this.requestLayout();
        }
    }

    public static class BarrageLayoutParams extends MarginLayoutParams {
        /**
         * Mutated in place by getItemDecorInsetsForChild and read by calculateDecoratedBounds.
         */
        public final Rect decorInsets = new Rect();

        public BarrageLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
