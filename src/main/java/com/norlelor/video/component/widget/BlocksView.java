package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.norlelor.video.component.layout.BlockLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The focus grid that the lists stand on: it takes its items from an Adapter, lays them out in
 * the blocks of its layout manager, moves the focus between them with the D-pad, scrolls the
 * focused item into view and tells its listeners. Every item of the adapter is attached; the
 * preload cache holds items made ahead of time off the main thread.
 */
public class BlocksView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SCROLLING = 1;

    private Adapter mAdapter;
    private final PreloadLayoutManager mLayoutManager;
    private final ViewHolderRecycler mRecycler;
    private final SparseArray<ViewHolder> mAttached = new SparseArray<>();
    private final AdapterObserver mObserver = new AdapterObserver();

    protected ItemDecoration mItemDecoration;

    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangedListener mOnItemFocusChangedListener;
    private OnScrollListener mOnScrollListener;
    private OnMoveToTheBorderListener mOnMoveToTheBorderListener;
    private OnFocusLostListener mOnFocusLostListener;
    private OnFocusGetListener mOnFocusGetListener;
    private OnFirstLayoutListener mOnFirstLayoutListener;
    private OnFocusSearchListener mOnFocusSearchListener;
    private OnItemStateChangeListener mOnItemStateChangeListener;
    private OnFocusPositionChangedListener mOnFocusPositionChangedListener;
    private OnLayoutStateListener mOnLayoutStateListener;
    private OnItemAnimatorStateListener mOnItemAnimatorStateListener;

    private int mFocusPosition = 0;
    /** A focus position set while the view did not hold the focus: the next layout scrolls to it. */
    private boolean mScrollToFocusPosition;
    private boolean mHasItemFocus;
    private int mDirection = View.FOCUS_DOWN;
    /** The direction of the D-pad move that is focusing an item now, 0 for any other focus change. */
    private int mMoveDirection;
    /** Set while moveFocus asks the focused view's own focus search (see focusSearch). */
    private boolean mAskingFocused;
    private boolean mFirstLayoutDone;
    private boolean mDataChanged = true;
    private boolean mLayouting;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mScrollOffset;
    private int mContentSize;

    private LayoutManager.FocusPlace mFocusPlace = LayoutManager.FocusPlace.FOCUS_EDGE;
    private int mFocusPlaceOffset = -1;
    /** Whether mFocusPlaceOffset places the focused item's start rather than its centre. */
    private boolean mFocusPlaceAtStart;
    private int mFocusMode;
    private int mFocusLeaveForbidden;
    private boolean mQuickFocusLeaveForbidden;
    private int mShakeForbidden;
    private int mFocusLoop;
    private boolean mFocusMemorable = true;
    private int mRecycleOffset;
    private boolean mClipPaddingTop;
    private boolean mClipCanvas;
    private Rect mCanvasPadding;
    private boolean mHasMore;
    private float[] mScrollRoteScale = {1f, 1f, 1f};
    private View.OnAttachStateChangeListener mOnAttachStateChangeListener;
    private android.graphics.Paint mPositionPaint;

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusWatcher =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (mHasItemFocus && (newFocus == null || !isDescendant(newFocus))) {
                        onItemFocusLeft();
                    }
                }
            };

    public BlocksView(Context context) {
        this(context, null, 0);
    }

    public BlocksView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlocksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new PreloadLayoutManager(this);
        mRecycler = new ViewHolderRecycler(this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(false);
    }

    // ---------------------------------------------------------------- adapter and items

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(mObserver);
        }
        removeAllItems();
        mRecycler.clearAll();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(mObserver);
        }
        mDataChanged = true;
        requestLayout();
    }

    public PreloadLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public BlockLayout getBlockLayout(int position) {
        return mLayoutManager.getBlockLayout(position);
    }

    public void setOrientation(LayoutManager.Orientation orientation) {
        mLayoutManager.setOrientation(orientation);
    }

    /**
     * Items a row of the default block (used while no blocks are set).
     */
    public void setNumRows(int numRows) {
        mLayoutManager.getDefaultLayout().setNumRows(numRows);
        requestLayout();
    }

    public void setHorizontalMargin(int margin) {
        mLayoutManager.getDefaultLayout().setHorizontalMargin(margin);
        requestLayout();
    }

    public int getHorizontalMargin() {
        return mLayoutManager.getDefaultLayout().getHorizontalMargin();
    }

    public void setVerticalMargin(int margin) {
        mLayoutManager.getDefaultLayout().setVerticalMargin(margin);
        requestLayout();
    }

    public int getVerticalMargin() {
        return mLayoutManager.getDefaultLayout().getVerticalMargin();
    }

    public void setItemDecoration(ItemDecoration decoration) {
        mItemDecoration = decoration;
        invalidate();
    }

    public int getPaddingMin() {
        return isVertical() ? getPaddingTop() : getPaddingLeft();
    }

    public int getPaddingMax() {
        return isVertical() ? getPaddingBottom() : getPaddingRight();
    }

    private boolean isVertical() {
        return mLayoutManager.getOrientation() == LayoutManager.Orientation.VERTICAL;
    }

    /**
     * Makes sure the item at the position has a bound holder in place and returns it.
     */
    ViewHolder attachPosition(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return null;
        }
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAttached.get(position);
        boolean isNew = false;
        if (holder != null && holder.viewType != type) {
            detachHolder(position, holder);
            holder = null;
        }
        if (holder == null) {
            holder = mRecycler.takeCachedView(position, type);
            if (holder == null) {
                holder = mAdapter.createViewHolder(this, type);
            }
            isNew = true;
        }
        holder.mPosition = position;
        holder.mDetached = false;
        holder.mInvalid = false;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        LayoutParams params;
        if (lp instanceof LayoutParams) {
            params = (LayoutParams) lp;
        } else if (lp != null) {
            params = new LayoutParams(lp);
        } else {
            params = generateDefaultLayoutParams();
        }
        params.mViewHolder = holder;
        holder.itemView.setLayoutParams(params);
        if (!holder.mPreBound || holder.mBoundPosition != position) {
            mAdapter.onBindViewHolder(holder, position);
        }
        holder.mPreBound = false;
        holder.mBoundPosition = position;
        holder.itemView.setFocusable(mAdapter.isFocusable(position));
        if (isNew) {
            mAttached.put(position, holder);
            if (holder.itemView.getParent() != null) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            addViewInLayout(holder.itemView, -1, params, true);
            if (mOnItemStateChangeListener != null) {
                mOnItemStateChangeListener.onItemAttached(this, holder);
            }
        }
        return holder;
    }

    private void detachHolder(int position, ViewHolder holder) {
        mAttached.remove(position);
        holder.mDetached = true;
        onHolderDetached(holder);
        if (holder.itemView.hasFocus()) {
            mHasItemFocus = false;
        }
        removeViewInLayout(holder.itemView);
        if (mOnItemStateChangeListener != null) {
            mOnItemStateChangeListener.onItemDetached(this, holder);
        }
    }

    /**
     * Brings the attached items in line with the adapter: each position gets a holder of its type,
     * bound again; holders past the end are taken off.
     */
    private void syncItems() {
        int count = getCount();
        for (int i = mAttached.size() - 1; i >= 0; i--) {
            int position = mAttached.keyAt(i);
            if (position >= count) {
                detachHolder(position, mAttached.valueAt(i));
            }
        }
        for (int position = 0; position < count; position++) {
            attachPosition(position);
        }
        mDataChanged = false;
    }

    void removeAllItems() {
        for (int i = mAttached.size() - 1; i >= 0; i--) {
            detachHolder(mAttached.keyAt(i), mAttached.valueAt(i));
        }
        mAttached.clear();
        removeAllViewsInLayout();
        mHasItemFocus = false;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    public ViewHolder getViewHolder(int position) {
        return mAttached.get(position);
    }

    public ViewHolder getViewHolder(View view) {
        View child = getDirectChild(view);
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public View getViewByPosition(int position) {
        ViewHolder holder = mAttached.get(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * The position of the item that holds the view, or -1.
     */
    public int getViewPosition(View view) {
        ViewHolder holder = getViewHolder(view);
        return holder == null ? -1 : holder.getLayoutPosition();
    }

    public int getChildViewPosition(View view) {
        return getViewPosition(view);
    }

    /**
     * The adapter's last position, -1 when it is empty.
     */
    public int getLastPosition() {
        return getCount() - 1;
    }

    /**
     * True when the view is the parent or lies inside it.
     */
    public static boolean containsView(ViewGroup parent, View view) {
        View current = view;
        while (current != null) {
            if (current == parent) {
                return true;
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        return false;
    }

    public int getFirstAttachedPosition() {
        return mAttached.size() == 0 ? -1 : mAttached.keyAt(0);
    }

    public int getLastAttachedPosition() {
        return mAttached.size() == 0 ? -1 : mAttached.keyAt(mAttached.size() - 1);
    }

    private View getDirectChild(View view) {
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (parent == this) {
                return current;
            }
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private boolean isDescendant(View view) {
        return getDirectChild(view) != null;
    }

    // ---------------------------------------------------------------- preload cache

    public SparseArray<SparseArray<ViewHolder>> getPreloadCache() {
        return mRecycler.getCachedViews();
    }

    /**
     * Makes (or takes from the cache) the bound and measured view of the position without
     * attaching it.
     */
    public View getPreloadView(int position) {
        if (mAdapter == null) {
            return null;
        }
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mRecycler.getCachedViewHolder(type, position);
        if (holder == null) {
            holder = mAdapter.createViewHolder(this, type);
            holder.mPosition = position;
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                    : lp != null ? new LayoutParams(lp) : generateDefaultLayoutParams();
            params.mViewHolder = holder;
            holder.itemView.setLayoutParams(params);
            mAdapter.onBindViewHolder(holder, position);
            holder.mPreBound = true;
            holder.mBoundPosition = position;
            measureItem(holder.itemView);
            mRecycler.addCachedView(holder);
        }
        return holder.itemView;
    }

    public void clearPreloadCache() {
        mRecycler.clearAll();
    }

    public void clearUselessPreloadCache(int first, int last) {
        mRecycler.removeStaleViews(first, last);
    }

    /**
     * Lets go of a view that is no longer shown; an attached one is taken off.
     */
    public void releaseView(View view, boolean recycle) {
        ViewHolder holder = getViewHolder(view);
        if (holder != null && !holder.isDetached()) {
            detachHolder(holder.getLayoutPosition(), holder);
        }
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            syncItems();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        mMeasureWidth = widthMode == MeasureSpec.UNSPECIFIED ? 0 : width;
        mMeasureHeight = heightMode == MeasureSpec.UNSPECIFIED ? 0 : height;
        for (int i = 0; i < mAttached.size(); i++) {
            measureItem(mAttached.valueAt(i).itemView);
        }
        int crossEnd = isVertical() ? Math.max(0, width - getPaddingRight()) : Math.max(0, height - getPaddingBottom());
        int contentEnd = mLayoutManager.layoutBlocks(getPaddingMin(), isVertical() ? getPaddingLeft() : getPaddingTop(),
                crossEnd) + getPaddingMax();
        int crossContent = 0;
        for (int i = 0; i < mAttached.size(); i++) {
            View child = mAttached.valueAt(i).itemView;
            crossContent = Math.max(crossContent, isVertical() ? child.getRight() : child.getBottom());
        }
        crossContent += isVertical() ? getPaddingRight() : getPaddingBottom();
        int measuredWidth = resolveSize(isVertical() ? crossContent : contentEnd, widthMeasureSpec);
        int measuredHeight = resolveSize(isVertical() ? contentEnd : crossContent, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int mMeasureWidth;
    private int mMeasureHeight;

    protected void measureItem(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int width = mMeasureWidth > 0 ? mMeasureWidth : getWidth();
        int height = mMeasureHeight > 0 ? mMeasureHeight : getHeight();
        int crossSpace = isVertical() ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom();
        BlockLayout block = lp.mViewHolder != null ? getBlockLayout(lp.mViewHolder.mPosition) : null;
        if (block != null) {
            crossSpace = block.getChildCrossSpace(crossSpace);
        }
        int mainSpace = isVertical() ? height - getPaddingTop() - getPaddingBottom() : width - getPaddingLeft() - getPaddingRight();
        int widthRoom = (isVertical() ? crossSpace : mainSpace) - lp.leftMargin - lp.rightMargin;
        int heightRoom = (isVertical() ? mainSpace : crossSpace) - lp.topMargin - lp.bottomMargin;
        // a card's item (a block the page set) of height -1 is as high as its content, as a card is as
        // high as its items (the voice cards); in the view's own block, -1 fills the list (the album
        // detail's info card and rows, each a screen)
        boolean cardItem = block != null && block != mLayoutManager.getDefaultLayout();
        int itemHeight = isVertical() && cardItem && lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height;
        child.measure(childSpec(lp.width, widthRoom), childSpec(itemHeight, heightRoom));
    }

    private static int childSpec(int size, int room) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (room <= 0) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(room, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(room, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            syncItems();
            for (int i = 0; i < mAttached.size(); i++) {
                measureItem(mAttached.valueAt(i).itemView);
            }
        }
        mLayouting = true;
        if (mOnLayoutStateListener != null) {
            mOnLayoutStateListener.onLayoutStart(this);
        }
        int crossEnd = isVertical() ? (r - l) - getPaddingRight() : (b - t) - getPaddingBottom();
        mContentSize = mLayoutManager.layoutBlocks(getPaddingMin(), isVertical() ? getPaddingLeft() : getPaddingTop(),
                crossEnd) + getPaddingMax();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, getMaxScrollOffset()));
        applyScroll();
        mLayouting = false;
        if (mScrollToFocusPosition) {
            mScrollToFocusPosition = false;
            scrollToPosition(mFocusPosition, false);
        }
        if (mOnLayoutStateListener != null) {
            mOnLayoutStateListener.onLayoutFinished(this);
        }
        if (!mFirstLayoutDone && getCount() > 0) {
            mFirstLayoutDone = true;
            if (mOnFirstLayoutListener != null) {
                mOnFirstLayoutListener.onFirstLayout(this);
            }
        }
        mLayoutManager.start();
        onItemsLaidOut();
        if (isFocused()) {
            // focus taken before the items existed goes on to the focus position's item
            View v = getViewByPosition(mFocusPosition);
            if (v != null) {
                v.requestFocus();
            }
        }
    }

    /**
     * The adapter's data is about to change; the attached items are still where they were.
     */
    protected void onItemsChanging() {
    }

    /**
     * A layout pass placed the items.
     */
    protected void onItemsLaidOut() {
    }

    /**
     * The holder's view was taken off the view.
     */
    protected void onHolderDetached(ViewHolder holder) {
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---------------------------------------------------------------- scrolling

    int getScrollOffset() {
        return mScrollOffset;
    }

    int getMaxScrollOffset() {
        int viewport = isVertical() ? getHeight() : getWidth();
        return Math.max(0, mContentSize - viewport);
    }

    private void applyScroll() {
        if (isVertical()) {
            scrollTo(0, mScrollOffset);
        } else {
            scrollTo(mScrollOffset, 0);
        }
    }

    /**
     * Moves the content by delta as far as it goes, telling the scroll listener; returns the
     * distance moved. The content settles as a list does, in steps of half what is left (the last
     * of a pixel); the listener hears each step with the distance left before it, signed as the
     * move (below 0 towards the start), so the last it hears are small.
     */
    int scrollContentBy(int delta) {
        int target = Math.max(0, Math.min(mScrollOffset + delta, getMaxScrollOffset()));
        int moved = target - mScrollOffset;
        if (moved == 0) {
            return 0;
        }
        mScrollState = SCROLL_STATE_SCROLLING;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStart(this);
        }
        while (mScrollOffset != target) {
            int left = target - mScrollOffset;
            mScrollOffset += left - left / 2;
            applyScroll();
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(this, left);
            }
        }
        mScrollState = SCROLL_STATE_IDLE;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStop(this);
        }
        return moved;
    }

    /**
     * Scrolls so that the item at the position is where the focus place wants it.
     */
    private void scrollToPosition(int position, boolean notifyRecompute) {
        ViewHolder holder = mAttached.get(position);
        if (holder == null || mLayouting) {
            return;
        }
        if (notifyRecompute && mOnScrollListener != null) {
            mOnScrollListener.recomputeScrollPlace(this, holder);
        }
        View child = holder.itemView;
        int viewport = isVertical() ? getHeight() : getWidth();
        if (viewport <= 0) {
            return;
        }
        int start = isVertical() ? child.getTop() : child.getLeft();
        int end = isVertical() ? child.getBottom() : child.getRight();
        int target = mScrollOffset;
        if (mFocusPlaceOffset >= 0) {
            target = (mFocusPlaceAtStart ? start : (start + end) / 2) - mFocusPlaceOffset;
        } else if (mFocusPlace == LayoutManager.FocusPlace.FOCUS_CENTER
                && !(isVertical() && (mMoveDirection == FOCUS_LEFT || mMoveDirection == FOCUS_RIGHT))) {
            // a vertical view centres a move up or down; a move along a line keeps the edge rule below (the
            // page's height changes as its bars show and hide, so centring there moved the page every key)
            target = (start + end) / 2 - viewport / 2;
        } else {
            int low = mScrollOffset + getPaddingMin();
            int high = mScrollOffset + viewport - getPaddingMax();
            if (start < low) {
                target = start - getPaddingMin();
            } else if (end > high) {
                target = end - viewport + getPaddingMax();
            }
        }
        mLayoutManager.scrollBy(isVertical() ? 0 : target - mScrollOffset, isVertical() ? target - mScrollOffset : 0);
    }

    public void scrollToTop() {
        setFocusPosition(0);
        mLayoutManager.scrollBy(-mScrollOffset, -mScrollOffset);
    }

    public boolean isScrolling() {
        return mScrollState != SCROLL_STATE_IDLE;
    }

    public int getScrollState() {
        return mScrollState;
    }

    /**
     * The kind of the current scroll. This view scrolls one way only (at once, a step per key), so
     * it is always the plain kind, 0; the other kinds that callers test for (17 to 20) never occur.
     */
    public int getScrollType() {
        return 0;
    }

    /**
     * Whether item animations run; this view changes its items without animating them.
     */
    public boolean isAnimatorStart() {
        return false;
    }

    public boolean isQuickSmooth() {
        return false;
    }

    /**
     * Scrolling is done at once, so there is no fling to stop.
     */
    public void stopViewFlinger() {
    }

    public void setFocusPlace(LayoutManager.FocusPlace focusPlace) {
        mFocusPlace = focusPlace;
        mFocusPlaceOffset = -1;
    }

    /**
     * Keeps the focused item's centre at the given offset from the view's start: the callers give
     * the place of the centre (a start place plus half the item, or the middle of the view).
     */
    public void setFocusPlace(int offset, int focusChoose) {
        mFocusPlaceOffset = offset;
        mFocusPlaceAtStart = false;
    }

    /**
     * Keeps the focused item's start at the given offset from the view's start (a page that keeps
     * its focus on top, under its top bar).
     */
    public void setFocusStartPlace(int offset) {
        mFocusPlaceOffset = offset;
        mFocusPlaceAtStart = true;
    }

    public void setScrollRoteScale(float normal, float quick, float fast) {
        mScrollRoteScale = new float[]{normal, quick, fast};
    }

    /**
     * Whether the items are drawn only inside the paddings.
     */
    public void setClipCanvas(boolean clip) {
        mClipCanvas = clip;
        setClipToPadding(clip && mCanvasPadding == null);
        invalidate();
    }

    /**
     * Moves the edges of the clipped drawing area (the padded area, see setClipCanvas) by the given
     * amounts: left and top are added to the start edges, right and bottom push the end edges out, so
     * (-30, 0, 30, 10) widens it by 30 on both sides and lengthens it by 10 at the bottom.
     */
    public void setCanvasPadding(int left, int top, int right, int bottom) {
        mCanvasPadding = new Rect(left, top, right, bottom);
        setClipToPadding(false);
        invalidate();
    }

    /**
     * Whether the items are hidden where they pass over the top padding.
     */
    public void clipPaddingTop(boolean clip) {
        mClipPaddingTop = clip;
        invalidate();
    }

    /**
     * Whether more items will be added at the end.
     */
    public void hasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    /**
     * An item changed its size: lay out again.
     */
    public void notifyViewSizeChanged() {
        requestLayout();
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        if (mClipCanvas && mCanvasPadding != null) {
            canvas.save();
            canvas.clipRect(getScrollX() + getPaddingLeft() + mCanvasPadding.left,
                    getScrollY() + (mClipPaddingTop ? getPaddingTop() : getPaddingTop() + mCanvasPadding.top),
                    getScrollX() + getWidth() - getPaddingRight() + mCanvasPadding.right,
                    getScrollY() + getHeight() - getPaddingBottom() + mCanvasPadding.bottom);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else if (mClipPaddingTop) {
            canvas.save();
            canvas.clipRect(getScrollX(), getScrollY() + getPaddingTop(), getScrollX() + getWidth(),
                    getScrollY() + getHeight());
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
        if (mPositionPaint != null) {
            for (int i = 0; i < mAttached.size(); i++) {
                View child = mAttached.valueAt(i).itemView;
                canvas.drawText(String.valueOf(mAttached.keyAt(i)), child.getLeft() + 4,
                        child.getTop() + mPositionPaint.getTextSize(), mPositionPaint);
            }
        }
    }

    /**
     * Whether each attached item's adapter position is drawn over its top left corner.
     */
    public void showPositionInfo(boolean show) {
        if (show == (mPositionPaint != null)) {
            return;
        }
        if (show) {
            mPositionPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            mPositionPaint.setColor(android.graphics.Color.YELLOW);
            mPositionPaint.setTextSize(24);
        } else {
            mPositionPaint = null;
        }
        invalidate();
    }

    public void setRecycleOffset(int offset) {
        mRecycleOffset = offset;
    }

    /**
     * True when the child is on screen, wholly if all is set: in this view's scroll area and on its
     * window (a pager's page beside the shown one lies off the window).
     */
    public boolean isChildVisibleToUser(View child, boolean all) {
        if (!isChildVisible(child, all)) {
            return false;
        }
        int[] at = new int[2];
        getLocationInWindow(at);
        View root = getRootView();
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        rect.offset(at[0] - getScrollX(), at[1] - getScrollY());
        return all ? window.contains(rect) : Rect.intersects(window, rect);
    }

    /**
     * True when the child lies in this view's scroll area, wholly if all is set.
     */
    public boolean isChildVisible(View child, boolean all) {
        if (child == null || child.getParent() != this) {
            return false;
        }
        Rect visible = new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        return all ? visible.contains(rect) : Rect.intersects(visible, rect);
    }

    // ---------------------------------------------------------------- focus

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public void setFocusPosition(int position) {
        // a held focus moves to the item (requestChildFocus takes its position and tells the listeners)
        View view = hasFocus() ? getViewByPosition(position) : null;
        if (view == null || view.hasFocus() || !view.requestFocus()) {
            mFocusPosition = position;
            mScrollToFocusPosition = !hasFocus();
        }
    }

    /**
     * Moves the focus position; with scroll set the view also scrolls to it.
     */
    public void setFocusPosition(int position, boolean scroll) {
        setFocusPosition(position);
        if (scroll) {
            scrollToPosition(position, false);
        }
    }

    public View getFocusView() {
        return getViewByPosition(mFocusPosition);
    }

    /**
     * The direction of the last D-pad move (View.FOCUS_*).
     */
    public int getDirection() {
        return mDirection;
    }

    public void setFocusMode(int focusMode) {
        mFocusMode = focusMode;
    }

    /**
     * Directions (View.FOCUS_* ORed) in which the focus may not leave the view.
     */
    public void setFocusLeaveForbidden(int directions) {
        mFocusLeaveForbidden = directions;
    }

    public void setQuickFocusLeaveForbidden(boolean forbidden) {
        mQuickFocusLeaveForbidden = forbidden;
    }

    public void setShakeForbidden(int directions) {
        mShakeForbidden = directions;
    }

    /**
     * Directions in which the focus wraps from the last item to the first and back.
     */
    public void setFocusLoop(int directions) {
        mFocusLoop = directions;
    }

    public void setFocusLoop(boolean loop) {
        mFocusLoop = loop ? (isVertical() ? View.FOCUS_UP | View.FOCUS_DOWN : View.FOCUS_LEFT | View.FOCUS_RIGHT) : 0;
    }

    public void setFocusMemorable(boolean memorable) {
        mFocusMemorable = memorable;
    }

    /**
     * A memorable view that the focus enters from outside offers only its focus position's item.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        View remembered = getViewByPosition(mFocusPosition);
        if (mFocusMemorable && !hasFocus() && remembered != null && remembered.isFocusable() && remembered.isShown()) {
            views.add(remembered);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View view = getViewByPosition(mFocusPosition);
        if (view != null && view.isFocusable() && view.getVisibility() == VISIBLE && view.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // a focus the view takes itself goes on to the focus position's item at once, as onLayout hands it on
        View v = gainFocus ? getViewByPosition(mFocusPosition) : null;
        if (v != null) {
            v.requestFocus();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        View left = mHasItemFocus ? null : getRootView().findFocus();
        super.requestChildFocus(child, focused);
        ViewHolder holder = getViewHolder(child);
        if (holder == null) {
            return;
        }
        // the lists the focus came from tell of their loss before this one tells of its gain, as a
        // view loses the focus before the next one gains it (their watchers would tell it after)
        for (View v = left; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof BlocksView && ((BlocksView) v).mHasItemFocus && !((BlocksView) v).isDescendant(focused)) {
                ((BlocksView) v).onItemFocusLeft();
            }
        }
        int position = holder.getLayoutPosition();
        if (mHasItemFocus && position == mFocusPosition) {
            return;
        }
        ViewHolder old = mHasItemFocus ? mAttached.get(mFocusPosition) : null;
        boolean gained = !mHasItemFocus;
        if (old != null) {
            mLayoutManager.setOldFocused(old.itemView);
            if (mOnItemFocusChangedListener != null) {
                mOnItemFocusChangedListener.onItemFocusChanged(this, old, false);
            }
        }
        int former = mFocusPosition;
        mFocusPosition = position;
        mHasItemFocus = true;
        if (gained && mOnFocusGetListener != null) {
            mOnFocusGetListener.onFocusGet(this, holder);
        }
        if (mOnItemFocusChangedListener != null) {
            mOnItemFocusChangedListener.onItemFocusChanged(this, holder, true);
        }
        if (former != position && mOnFocusPositionChangedListener != null) {
            mOnFocusPositionChangedListener.onFocusPositionChanged(this, position, true);
        }
        scrollToPosition(position, true);
    }

    private void onItemFocusLeft() {
        mHasItemFocus = false;
        ViewHolder holder = mAttached.get(mFocusPosition);
        if (holder == null) {
            return;
        }
        if (mOnItemFocusChangedListener != null) {
            mOnItemFocusChangedListener.onItemFocusChanged(this, holder, false);
        }
        if (mOnFocusLostListener != null) {
            mOnFocusLostListener.onFocusLost(this, holder);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        View focused = findFocus();
        ViewHolder holder = focused == null ? null : getViewHolder(focused);
        if (holder == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, holder);
                return true;
            }
            return mOnItemClickListener != null;
        }
        int direction = keyToDirection(keyCode);
        if (direction == 0) {
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        return moveFocus(holder, focused, direction);
    }

    private static int keyToDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                return 0;
        }
    }

    /**
     * Moves the focus within the held item or from it in the direction; at the border the listener is told,
     * and the key is kept when leaving that way is forbidden.
     */
    private boolean moveFocus(ViewHolder holder, View focused, int direction) {
        mDirection = direction;
        // a focused view with a focus search of its own decides first, as the platform asks it for a key;
        // its answer of itself keeps the key
        mAskingFocused = ownsFocusSearch(focused);
        View next = mAskingFocused ? focused.focusSearch(direction) : null;
        mAskingFocused = false;
        if (next == focused) {
            return true;
        }
        // a focusable view of the held item in the direction (a row of its inner list) comes next
        next = next != null ? next : holder.itemView instanceof ViewGroup
                ? FocusFinder.getInstance().findNextFocus((ViewGroup) holder.itemView, focused, direction) : null;
        next = next != null ? next : findNextItem(holder, focused, direction);
        if (next == null && (mFocusLoop & direction) == direction) {
            next = findLoopItem(direction);
        }
        if (mOnFocusSearchListener != null) {
            View searched = mOnFocusSearchListener.onFocusSearch(this, focused, next, direction);
            if (searched != null) {
                next = searched;
            }
        }
        if (next != null && next != holder.itemView) {
            mMoveDirection = direction;
            next.requestFocus(direction);
            mMoveDirection = 0;
            return true;
        }
        if (mOnMoveToTheBorderListener != null) {
            mOnMoveToTheBorderListener.onMoveToTheBorder(this, holder, holder.itemView, direction);
        }
        if ((mFocusLeaveForbidden & direction) == direction) {
            return true;
        }
        // the view its caller named for leaving this way (setNextFocusUpId ...) takes the focus
        int id = direction == FOCUS_UP ? getNextFocusUpId() : direction == FOCUS_DOWN ? getNextFocusDownId()
                : direction == FOCUS_LEFT ? getNextFocusLeftId() : getNextFocusRightId();
        View named = id == NO_ID ? null : getRootView().findViewById(id);
        if (named != null && named.isShown() && named.requestFocus(direction)) {
            return true;
        }
        // the item shakes and keeps the key where no view past this view's border takes the focus
        // (a view above or beside it is not past a side border), unless the caller forbade the
        // shake in that direction
        return (mShakeForbidden & direction) != direction && getRootView() instanceof ViewGroup
                && !isPastBorder(FocusFinder.getInstance().findNextFocus((ViewGroup) getRootView(), focused, direction), direction);
    }

    /** Whether the view's class has a focus search of its own (overrides View.focusSearch(int)). */
    private static boolean ownsFocusSearch(View view) {
        try {
            return view.getClass().getMethod("focusSearch", int.class).getDeclaringClass() != View.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * While moveFocus asks the focused view's own focus search, the search's climb through the parents
     * ends here with none (no window-wide search): the choice is then this view's.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        return mAskingFocused ? null : super.focusSearch(focused, direction);
    }

    private boolean isPastBorder(View view, int direction) {
        if (view == null) {
            return false;
        }
        int[] mine = new int[2];
        int[] other = new int[2];
        getLocationInWindow(mine);
        view.getLocationInWindow(other);
        switch (direction) {
            case View.FOCUS_LEFT:
                return other[0] + view.getWidth() <= mine[0];
            case View.FOCUS_RIGHT:
                return other[0] >= mine[0] + getWidth();
            case View.FOCUS_UP:
                return other[1] + view.getHeight() <= mine[1];
            default:
                return other[1] >= mine[1] + getHeight();
        }
    }

    private boolean isFocusableItem(ViewHolder holder) {
        return holder.itemView.getVisibility() == VISIBLE && mAdapter != null
                && mAdapter.isFocusable(holder.getLayoutPosition());
    }

    /**
     * The nearest focusable item lying wholly past the held one in the direction; UP and DOWN
     * take the nearest line first, then the least offset across it (a shorter row's tile far
     * across is still the next line); LEFT and RIGHT count the distance along the direction and
     * half the offset across it; of equally near ones, the one whose centre lies nearest the
     * focused view's across the direction (the held tile, or the film of a row that it holds).
     */
    private View findNextItem(ViewHolder from, View focused, int direction) {
        View source = from.itemView;
        Rect held = new Rect();
        focused.getDrawingRect(held);
        offsetDescendantRectToMyCoords(focused, held);
        View best = null;
        long bestScore = Long.MAX_VALUE;
        int bestAcross = Integer.MAX_VALUE;
        boolean upOrDown = direction == View.FOCUS_DOWN || direction == View.FOCUS_UP;
        for (int i = 0; i < mAttached.size(); i++) {
            ViewHolder holder = mAttached.valueAt(i);
            if (holder == from || !isFocusableItem(holder)) {
                continue;
            }
            View v = holder.itemView;
            int major;
            int minor;
            switch (direction) {
                case View.FOCUS_RIGHT:
                    major = v.getLeft() - source.getRight();
                    minor = centerDistance(v.getTop(), v.getBottom(), source.getTop(), source.getBottom());
                    break;
                case View.FOCUS_LEFT:
                    major = source.getLeft() - v.getRight();
                    minor = centerDistance(v.getTop(), v.getBottom(), source.getTop(), source.getBottom());
                    break;
                case View.FOCUS_DOWN:
                    major = v.getTop() - source.getBottom();
                    minor = centerDistance(v.getLeft(), v.getRight(), source.getLeft(), source.getRight());
                    break;
                default:
                    major = source.getTop() - v.getBottom();
                    minor = centerDistance(v.getLeft(), v.getRight(), source.getLeft(), source.getRight());
                    break;
            }
            if (major < 0) {
                continue;
            }
            long score = (upOrDown ? (long) major << 32 : (long) major * 4) + (long) minor * 2;
            int across = upOrDown
                    ? Math.abs(v.getLeft() + v.getRight() - held.left - held.right)
                    : Math.abs(v.getTop() + v.getBottom() - held.top - held.bottom);
            if (score < bestScore || score == bestScore && across < bestAcross) {
                bestScore = score;
                bestAcross = across;
                best = v;
            }
        }
        return best;
    }

    private static int centerDistance(int start, int end, int otherStart, int otherEnd) {
        if (end > otherStart && start < otherEnd) {
            return 0;
        }
        return Math.abs((start + end) / 2 - (otherStart + otherEnd) / 2);
    }

    private View findLoopItem(int direction) {
        boolean toFirst = direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT;
        int count = getCount();
        for (int k = 0; k < count; k++) {
            ViewHolder holder = mAttached.get(toFirst ? k : count - 1 - k);
            if (holder != null && isFocusableItem(holder)) {
                return holder.itemView;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        mOnItemFocusChangedListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnMoveToTheBorderListener(OnMoveToTheBorderListener listener) {
        mOnMoveToTheBorderListener = listener;
    }

    public void setOnFocusLostListener(OnFocusLostListener listener) {
        mOnFocusLostListener = listener;
    }

    public void setOnFocusGetListener(OnFocusGetListener listener) {
        mOnFocusGetListener = listener;
    }

    public void setOnFirstLayoutListener(OnFirstLayoutListener listener) {
        mOnFirstLayoutListener = listener;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mOnFocusSearchListener = listener;
    }

    public void setOnItemStateChangeListener(OnItemStateChangeListener listener) {
        mOnItemStateChangeListener = listener;
    }

    public void setOnFocusPositionChangedListener(OnFocusPositionChangedListener listener) {
        mOnFocusPositionChangedListener = listener;
    }

    public void setOnLayoutFinishedListener(OnLayoutStateListener listener) {
        mOnLayoutStateListener = listener;
    }

    public void setOnItemAnimatorStateListener(OnItemAnimatorStateListener listener) {
        mOnItemAnimatorStateListener = listener;
    }

    /**
     * The one listener told when this view is attached to or detached from a window; it replaces
     * the one set before (null removes it).
     */
    public void setOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
        if (mOnAttachStateChangeListener != null) {
            removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
        }
        mOnAttachStateChangeListener = listener;
        if (listener != null) {
            addOnAttachStateChangeListener(listener);
        }
    }

    /**
     * Drops the items and the preload cache; the view can be used again after setAdapter.
     */
    public void release() {
        mLayoutManager.clear();
        removeAllItems();
        mScrollOffset = 0;
        applyScroll();
    }

    // ---------------------------------------------------------------- nested types

    private class AdapterObserver {
        void onChanged() {
            onItemsChanging();
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Hands the view its items: how many, of which type, how to make and bind a holder.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterObserver> mObservers = new ArrayList<>();

        public abstract int getCount();

        public int getLastPosition() {
            return getCount() - 1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public boolean isFocusable(int position) {
            return true;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.viewType = viewType;
            return holder;
        }

        /**
         * Everything may have changed: the items are bound again on the next layout.
         */
        public void notifyDataSetChanged() {
            for (AdapterObserver observer : new ArrayList<>(mObservers)) {
                observer.onChanged();
            }
        }

        /**
         * The items from start to end (count of them) changed: they are bound again, with the
         * others, on the next layout.
         */
        public void notifyDataSetChanged(int start, int end, int count) {
            notifyDataSetChanged();
        }

        public void notifyDataSetChangedSync() {
            notifyDataSetChanged();
        }

        /**
         * The items stay, their data changed.
         */
        public void notifyDataSetUpdate() {
            notifyDataSetChanged();
        }

        public void notifyDataSetAdd() {
            notifyDataSetChanged();
        }

        public void notifyDataSetAdd(int position, int count, boolean animation) {
            notifyDataSetChanged();
        }

        public void notifyDataSetRemoved(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemRemoved(int position, int count, boolean animation) {
            notifyDataSetChanged();
        }

        public void notifyItemDataChanged(int position) {
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public final View itemView;
        public int viewType;
        int mPosition = -1;
        int mBoundPosition = -1;
        boolean mPreBound;
        boolean mDetached = true;
        boolean mInvalid;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public int getLayoutPosition() {
            return mPosition;
        }

        public View getView() {
            return itemView;
        }

        public int getItemViewType() {
            return viewType;
        }

        public boolean isDetached() {
            return mDetached;
        }

        public boolean isInvalid() {
            return mInvalid;
        }

        /**
         * A holder with a fixed position is only reused for that position.
         */
        public boolean hasFixedPosition() {
            return false;
        }

        public void recycle() {
            mInvalid = true;
            mBoundPosition = -1;
            mPreBound = false;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }

        public ViewHolder getViewHolder() {
            return mViewHolder;
        }
    }

    /**
     * An item's bounds at one moment, as the change tracker compares them.
     */
    public static class ItemInfo {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public abstract static class ItemDecoration {
        /**
         * The gap after the item at the position.
         */
        public abstract int getItemOffsets(int position, BlocksView parent);
    }

    public abstract static class OnScrollListener {
        public void onScrollStart(ViewGroup parent) {
        }

        public void onScrollStop(ViewGroup parent) {
        }

        public void onScroll(ViewGroup parent, int delta) {
        }

        public void recomputeScrollPlace(ViewGroup parent, ViewHolder holder) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, ViewHolder holder);
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(ViewGroup parent, ViewHolder holder, boolean hasFocus);
    }

    public interface OnMoveToTheBorderListener {
        void onMoveToTheBorder(ViewGroup parent, ViewHolder holder, View view, int direction);
    }

    public interface OnFocusLostListener {
        void onFocusLost(ViewGroup parent, ViewHolder holder);
    }

    public interface OnFocusGetListener {
        void onFocusGet(ViewGroup parent, ViewHolder holder);
    }

    public interface OnFirstLayoutListener {
        void onFirstLayout(ViewGroup parent);
    }

    public interface OnFocusSearchListener {
        View onFocusSearch(ViewGroup parent, View focused, View searched, int direction);
    }

    public interface OnItemStateChangeListener {
        void onItemAttached(ViewGroup parent, ViewHolder holder);

        void onItemDetached(ViewGroup parent, ViewHolder holder);
    }

    public interface OnFocusPositionChangedListener {
        void onFocusPositionChanged(ViewGroup parent, int position, boolean hasFocus);
    }

    public interface OnLayoutStateListener {
        void onLayoutStart(ViewGroup parent);

        void onLayoutFinished(ViewGroup parent);
    }

    public interface OnItemAnimatorStateListener {
        void onItemAnimatorStart(ViewGroup parent);

        void onItemAnimatorFinished(ViewGroup parent);
    }
}
