/*
 * Shows or hides the activity's brand and title in response to layout and scroll events on a
 * BlocksView. onFirstLayout shows the title when the layout manager reports it cannot scroll, and
 * hides it otherwise. onScroll shows the title only for a negative scroll direction while the
 * first item sits at least half the top padding below the scroll offset; every other scroll hides
 * it. The titleShown flag drops repeated requests, so each transition reaches the TitleCallback
 * once. Calls made off the main thread are posted to the main looper.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.video.component.widget.BlocksView;

public class SLTitleScrollPolicy extends UserActionPolicy{

    public interface TitleCallback {
        void showTitle();

        void hideTitle();
    }

    /**
     * Used only to post callback calls onto the main thread when an event arrives on another
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Records the last requested state, not confirmed UI state; it is flipped before the callback
     * runs, even when the callback is posted.
     */
    private boolean titleShown = false;
    private TitleCallback callback;

    public SLTitleScrollPolicy(TitleCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns -1 when position 0 has no attached view; -1 is below any non-negative half padding,
     * so onScroll then hides the title.
     */
    private int getFirstItemOffset(BlocksView blocksView) {
        View child = blocksView.getViewByPosition(0);
        if (child != null) {
            return child.getTop() - blocksView.getScrollY();
        }
        return -1;
    }

    private void showTitleOnScroll() {
        if (titleShown) {
            return;
        }

        titleShown = true;

        if (isOnMainThread()) {
            callback.showTitle();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.showTitle();
                }
            });
        }
    }

    private void hideTitleOnScroll() {
        if (!titleShown) {
            return;
        }

        titleShown = false;

        if (isOnMainThread()) {
            callback.hideTitle();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.hideTitle();
                }
            });
        }
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void onFirstLayout(ViewGroup viewGroup) {
        BlocksView blocksView = cast(viewGroup);
        if (!blocksView.getLayoutManager().isCanScroll(false)) {
            showTitleOnScroll();
        } else {
            hideTitleOnScroll();
        }
    }

    @Override
    public void onScroll(ViewGroup viewGroup, int direction) {
        BlocksView blocksView = cast(viewGroup);
        // Integer half of the top padding; for example, a padding of 201 px gives 100, so the
        // first item must be at least 100 px below the scroll offset.
        int paddingTop = blocksView.getPaddingTop() / 2;
        if (direction < 0 && getFirstItemOffset(blocksView) >= paddingTop) {
            showTitleOnScroll();
        } else {
            hideTitleOnScroll();
        }
    }

}
