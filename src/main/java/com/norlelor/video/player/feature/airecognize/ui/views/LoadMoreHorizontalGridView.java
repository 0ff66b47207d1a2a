/*
 * Horizontal grid with paged loading, focus zoom and optional left-padding clipping. It registers
 * itself as the item focus listener, forwards each focus change to the caller's listener, zooms
 * the item to 1.1 over 300 ms, and, when focus lands near the end, asks the OnLoadMoreListener for
 * more. loadingMore blocks repeat requests until notifyLoadMoreFinish clears it. hasMore starts
 * false, so nothing loads until notifyLoadMoreFinish(true) has been called once.
 */
package com.norlelor.video.player.feature.airecognize.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class LoadMoreHorizontalGridView extends HorizontalGridView implements RecyclerView.OnItemFocusChangedListener {

    private RecyclerView.OnItemFocusChangedListener itemFocusListener;
    private boolean clipLeft;
    private int loadMorePreload;
    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore;
    private boolean loadingMore;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreHorizontalGridView(Context context) {
        super(context);
    }

    public LoadMoreHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreListener(int loadMorePreload, OnLoadMoreListener loadMoreListener) {
        this.loadMorePreload = loadMorePreload;
        this.loadMoreListener = loadMoreListener;
    }

    private void checkLoadMore(RecyclerView.ViewHolder holder, boolean gainFocus) {
        if (!gainFocus || loadMoreListener == null) {
            return;
        }
        int position = holder.getLayoutPosition();
        // Loading starts within loadMorePreload items of the end; e.g. 20 items with a preload of
        // 3 give 16, so focusing positions 16 to 19 triggers it.
        int prePosition = getAdapter().getCount() - (loadMorePreload + 1);
        if (hasMore && !loadingMore && position >= prePosition) {
            // Set before calling the listener so a second focus change during loading cannot
            // request again.
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void notifyLoadMoreFinish(boolean hasMore) {
        this.hasMore = hasMore;
        this.loadingMore = false;
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        super.setOnScrollListener(listener);
    }

    @Override
    public void setOnItemFocusChangedListener(RecyclerView.OnItemFocusChangedListener listener) {
        this.itemFocusListener = listener;
        // The caller's listener is kept for forwarding, while this view becomes the real listener
        // so zoom and load-more run on every focus change.
        super.setOnItemFocusChangedListener(this);
    }

    public void clipPaddingLeft(boolean enable) {
        this.clipLeft = enable;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (clipLeft) {
            // 裁掉左侧padding区域
            canvas.clipRect(getScrollX() + getPaddingLeft(), -120, getScrollX() + getWidth(), getHeight());

        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean gainFocus) {
        if (itemFocusListener != null) {
            itemFocusListener.onItemFocusChanged(parent, holder, gainFocus);
        }
        // Runs after the forwarded callback, zooming in on gain and back out on loss;
        // checkLoadMore then acts only on gain.
        AnimationUtil.zoomAnimation(holder.itemView, gainFocus, 1.1f, 300, false);
        checkLoadMore(holder, gainFocus);
    }

}
