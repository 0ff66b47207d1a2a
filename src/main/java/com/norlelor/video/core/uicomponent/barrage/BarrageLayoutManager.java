/*
 * Base for the strategies that place barrage children inside IQBarrageView. The view attaches
 * itself, supplies a shared ViewHolderCache, and forwards measure, layout, scroll, focus, data and
 * lifecycle events to the abstract hooks. The content size helpers subtract the view's padding
 * from its measured size.
 */
package com.norlelor.video.core.uicomponent.barrage;

import com.norlelor.video.widget.util.LogUtils;

import java.util.LinkedList;

public abstract class BarrageLayoutManager implements ActivityStateListener {
    protected BarrageAdapter<?> adapter;
    protected IQBarrageView barrageView;
    protected boolean laidOut;
    protected ViewHolderCache holderCache;
    final String tag;

    public BarrageLayoutManager() {
        // The hash code in hex tells apart the log lines of separate manager instances.
        this.tag = "IQBarrage/IQBarrageLayoutManager@" + Integer.toHexString(this.hashCode());
        this.laidOut = false;
    }

    public LinkedList<BarrageAdapter.ViewHolder> getAttachedHolders() {
        return this.holderCache.getAttachedHolders();
    }

    public int getContentLeft() {
        return this.barrageView.getPaddingLeft();
    }

    public int getContentHeight() {
        // Valid only after measuring: a measured height of 300 with paddings of 10 and 20 gives
        // 270.
        return this.barrageView.getMeasuredHeight() - this.barrageView.getPaddingTop() - this.barrageView.getPaddingBottom();
    }

    public int getContentWidth() {
        return this.barrageView.getMeasuredWidth() - this.barrageView.getPaddingLeft() - this.barrageView.getPaddingRight();
    }

    public void onComputeScroll() {
    }

    public abstract void onViewAttached();

    public abstract void onDataChanged();

    public abstract void onViewDetached();

    public abstract void onFocusChange(boolean isFocus);

    protected abstract void onLayout(boolean changed, int l, int t, int r, int b, ItemDecoration itemDecoration);

    public abstract void measureChildren(int widthSpec, int heightSpec);

    public abstract void reset();

    void setAdapterInternal(BarrageAdapter<?> adapter) {
        this.adapter = adapter;
        // A null adapter is stored and logged, but reset is skipped.
        if (adapter == null) {
            LogUtils.e(this.tag, "set adapter with nothing data!");
        } else {
            this.reset();
        }

    }

    public void setHolderCache(ViewHolderCache holderCache) {
        this.holderCache = holderCache;
    }

    public void attachView(IQBarrageView barrageView) {
        this.barrageView = barrageView;
        // IQBarrageView calls this before setHolderCache, so onViewAttached must not rely on
        // holderCache.
        this.onViewAttached();
    }
}
