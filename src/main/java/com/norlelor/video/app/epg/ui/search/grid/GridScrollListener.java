/*
 * Reloads the content of the grid's attached items after the first layout and whenever scrolling
 * finishes or stops, and cancels the adapter's pending work when a scroll begins. Every reload
 * goes through one Runnable posted on the grid, and each new request first removes the earlier
 * one, so at most one is queued. The listener is the grid's scroll listener only while the grid is
 * attached to a window. After each scroll and layout it passes the last attached item's adapter
 * position and the total count to reportVisibleState.
 */
package com.norlelor.video.app.epg.ui.search.grid;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ui.search.SearchScrollView;
import com.norlelor.video.app.epg.ui.search.adapter.SearchGridAdapter;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;

public class GridScrollListener extends SearchGridScrollListener implements View.OnAttachStateChangeListener,
        SearchScrollView.ScrollListener {

    private final BlocksView gridView;
    private final SearchGridAdapter adapter;
    /**
     * Highest focus position seen by any reload so far; reset() puts it back to 0.
     */
    private int maxFocusPosition;

    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            if (gridView == null || adapter == null) {
                LogUtils.i("SearchGridScrollPolicy", "onScrollStop GridView or Adapter is null.");
                return;
            }

            // Walks every attached position, first to last inclusive, and hands each item view to
            // the adapter to reload.
            int start = gridView.getFirstAttachedPosition();
            int end = gridView.getLastAttachedPosition();
            for (int i = start; i <= end; i++) {
                adapter.onReloadTasks(gridView.getViewByPosition(i));
            }

            int currPos = gridView.getFocusPosition();
            int lastPos = maxFocusPosition;
            maxFocusPosition = Math.max(currPos, maxFocusPosition);
        }
    };

    public GridScrollListener(BlocksView gridView, SearchGridAdapter adapter) {
        if (gridView == null || adapter == null) {
            throw new IllegalArgumentException("GridView, UiHandler or SearchGridAdapter is null.");
        }

        this.gridView = gridView;
        this.adapter = adapter;

        // Registers now only when FocusHelper reports the grid attached; otherwise
        // onViewAttachedToWindow does it later.
        if (FocusHelper.isViewAttached(this.gridView)) {
            this.gridView.setOnScrollListener(this);
        }

        // Removing before adding keeps this listener from being registered twice on the same grid.
        this.gridView.removeOnAttachStateChangeListener(this);
        this.gridView.addOnAttachStateChangeListener(this);
    }

    private void cancelAllTasks() {
        gridView.removeCallbacks(reloadTask);
        if (adapter != null) {
            adapter.onCancelAllTasks();
        }
    }

    private void scheduleReload(long delay) {
        gridView.removeCallbacks(reloadTask);
        // A zero delay with a handler available puts the reload ahead of queued messages. Without
        // a handler, or with a delay, it is posted normally, for example 100 ms after a scroll
        // stops.
        if (gridView.getHandler() != null && delay == 0) {
            gridView.getHandler().postAtFrontOfQueue(reloadTask);
        } else {
            gridView.postDelayed(reloadTask, delay);
        }
    }

    /** A new list: the pending reload goes and the furthest focus reached starts again. */
    public void reset() {
        gridView.removeCallbacks(reloadTask);
        maxFocusPosition = 0;
    }

    @Override
    public void onScrollFinished() {
        scheduleReload(0);
    }

    /**
     * 第一次加载完成回调
     *
     * @param blocksView blocksView
     */
    @Override
    public void onFirstLayout(ViewGroup blocksView) {
        super.onFirstLayout(blocksView);
        scheduleReload(0);
    }

    /**
     * 加载完成回调
     *
     * @param view blocksView
     */
    @Override
    public void onLayoutFinished(ViewGroup view) {
        super.onLayoutFinished(view);
        int adapterPosition = adapter.getAdapterPosition(gridView.getLastAttachedPosition());
        int totalCount = adapter.getTotalCount();
        reportVisibleState(gridView, 1, adapterPosition, totalCount);
    }

    /**
     * 滑动监控回调
     */
    @Override
    public void onScroll(ViewGroup blocksView, int state) {
        super.onScroll(blocksView, state);
        int adapterPosition = adapter.getAdapterPosition(gridView.getLastAttachedPosition());
        int totalCount = adapter.getTotalCount();
        reportVisibleState(gridView, state, adapterPosition, totalCount);
    }

    public void reportVisibleState(View view, int state, int lastVisibleItem, int totalItemCount) {
    }

    @Override
    public void onScrollStart(ViewGroup blocksView) {
        super.onScrollStart(blocksView);
        // Drops the queued reload and all adapter tasks as soon as a scroll begins; onScrollStop
        // schedules a reload again.
        cancelAllTasks();
    }

    @Override
    public void onScrollStop(ViewGroup blocksView) {
        super.onScrollStop(blocksView);
        // A scroll that starts again within these 100 ms cancels this reload before it runs, so
        // quick repeated scrolls reload only once, at the end.
        scheduleReload(100);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.gridView.setOnScrollListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unregistering and removing the pending reload means no reload runs while the grid is
        // detached.
        this.gridView.setOnScrollListener(null);
        this.gridView.removeCallbacks(reloadTask);
    }
}
