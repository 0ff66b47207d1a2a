/*
 * Holds back image loading in a horizontal grid until scrolling settles. Scroll start removes any
 * pending reload and tells the adapter to cancel all tasks. Scroll stop schedules reloadTask after
 * 100 ms, and the first layout runs it immediately at the front of the handler queue. reloadTask
 * asks the adapter to reload each attached item and raises maxFocusedPosition to the current focus
 * position. The scroll listener is set only while the grid is attached to a window, and detaching
 * also removes a pending reload.
 */
package com.norlelor.video.app.opr.live.player.menu.policy;

import android.view.View;
import android.view.ViewParent;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.player.menu.adapter.RecommendVideosAdapter;
import com.norlelor.video.app.opr.live.player.menu.helper.GridViewHelper;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.widget.util.LogUtils;

public class ScrollPolicy extends RecyclerView.OnScrollListener implements View.OnAttachStateChangeListener, RecyclerView.OnFirstLayoutListener {
    private static final String TAG = "Live/LiveMenuGridViewScrollPolicy";
    private final HorizontalGridView gridView;
    private final RecommendVideosAdapter taskListener;
    // Reloads the tasks of all attached items and records the furthest focus position
    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            if (gridView == null || taskListener == null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "onScrollStop GridView or Adapter is null.");
                }
                return;
            }

            // Walks the inclusive range from the first to the last attached position, so an item
            // partly on screen is reloaded too.
            for (int i = gridView.getFirstAttachedPosition(), lastAttachedItem = gridView.getLastAttachedPosition(); i <= lastAttachedItem; i++) {
                final View item = gridView.getViewByPosition(i);
                taskListener.onReloadTasks(item);
            }

            final int focusPosition = gridView.getFocusPosition();
            // The position starts at 0, so a focus position of -1 never lowers it.
            maxFocusedPosition = Math.max(focusPosition, maxFocusedPosition);
        }
    };
    private int maxFocusedPosition;

    public ScrollPolicy(HorizontalGridView horizontalGridView, RecommendVideosAdapter adapter) {
        if (horizontalGridView == null || adapter == null) {
            throw new IllegalArgumentException("horizontalGridView or adapter is null.");
        }

        this.gridView = horizontalGridView;
        this.taskListener = adapter;

        // When the grid is already attached, no attach event will come, so the listener is set
        // here directly.
        if (GridViewHelper.isAttachedToWindow(horizontalGridView)) {
            gridView.setOnScrollListener(this);
        }
        gridView.removeOnAttachStateChangeListener(this); // Make sure only add once
        gridView.addOnAttachStateChangeListener(this);
    }

    private void cancelPendingTasks() {
        gridView.removeCallbacks(reloadTask);
        if (taskListener != null) {
            taskListener.onCancelAllTasks();
        }
    }

    private void scheduleReload(long delayMillis) {
        gridView.removeCallbacks(reloadTask);
        // A zero delay with a live handler jumps ahead of queued messages. Without a handler,
        // View.postDelayed holds the task until the view is attached.
        if (gridView.getHandler() != null && delayMillis == 0) {
            gridView.getHandler().postAtFrontOfQueue(reloadTask);
        } else {
            gridView.postDelayed(reloadTask, delayMillis);
        }
    }

    @Override
    public void onFirstLayout() {
        scheduleReload(0);
    }

    @Override
    public void onScroll(ViewParent parent, int firstAttachedItem, int lastAttachedItem, int totalItemCount) {
        LiveLog.debugLog(TAG, "firstAttachedItem=", firstAttachedItem, ", lastAttachedItem=", lastAttachedItem, ", totalItemCount=", totalItemCount);
    }

    @Override
    public void onScrollStart() {
        cancelPendingTasks();
    }

    @Override
    public void onScrollStop() {
        scheduleReload(100L);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        gridView.setOnScrollListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // The cast picks the OnScrollListener overload of setOnScrollListener for the null
        // argument.
        gridView.setOnScrollListener((RecyclerView.OnScrollListener) null);
        gridView.removeCallbacks(reloadTask);
    }
}
