/*
 * Saves and restores which view inside a page's BlocksView holds focus while the window loses and
 * regains focus, one manager per page. handleFocus(false) saves a focused view only if
 * markFocusChangeable tagged it, then drops the blocks view's child focus. handleFocus(true)
 * refocuses that view or, when its position is outside the current card's layout, an item of that
 * card. checkCardDestroyed drops the manager from the shared map once the card's page is
 * destroyed.
 */
package com.norlelor.video.app.epg.home.component.video;

import android.util.SparseArray;
import android.view.View;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.sccngitv.rzd.R;

import java.util.List;

public class VideoWindowFocusManager {
    // One manager per page, keyed by the page's hash code.
    private static final SparseArray<VideoWindowFocusManager> managers = new SparseArray<>();
    /**
     * The saved view and its BlocksView position; null and -1 mean nothing is saved.
     */
    private View focusedView;
    private String logTag = LogRecordUtils.buildLogTag(this, "SLVideoWindowFocusManager");
    private int focusedPosition = -1;
    /**
     * Set once by checkCardDestroyed so later checks return early; volatile so a write on one
     * thread is seen on others.
     */
    private volatile boolean destroyed = false;

    /**
     * Returns null only for a null page; otherwise an existing manager is looked up or one is
     * created under the lock, so concurrent callers get the same instance.
     */
    public static VideoWindowFocusManager getInstance(Page page) {
        if (page == null) {
            LogUtils.e("SLVideoWindowFocusManager", new Object[]{"getInstance error: page=", page});
            return null;
        }

        // Keying by hashCode means two pages with equal hash codes share one manager.
        int pageHashCode = page.hashCode();
        VideoWindowFocusManager instance;
        synchronized (managers) {
            instance = managers.get(pageHashCode);
            if (instance == null) {
                instance = new VideoWindowFocusManager();
                managers.put(pageHashCode, instance);
            }
        }
        if (instance == null) {
            LogUtils.e("SLVideoWindowFocusManager", new Object[]{"getInstance error: instance is null, page=", page});
        }

        return instance;
    }

    private void clearFocus() {
        this.focusedView = null;
        this.focusedPosition = -1;
    }

    private boolean isCardDestroyed(Card card) {
        return (card != null) && (card.getParent() != null) && (card.getParent().isDestroy());
    }

    public static void removeInstance(VideoWindowFocusManager instance) {
        if (instance != null) {
            synchronized (managers) {
                // SparseArray.indexOfValue compares by identity, so only this exact manager is
                // removed.
                int index = managers.indexOfValue(instance);
                if (index >= 0) {
                    managers.removeAt(index);
                }
            }
        }
    }

    /**
     * If the page or the focused item is missing, this returns without clearing, so the saved
     * focus stays for a later call.
     */
    private void restoreFocus(Page page) {
        if (this.focusedView == null) {
            return;
        }
        if ((page == null) || (page.getRoot() == null)) {
            LogUtils.w(this.logTag, "restoreFocusIfNeeded warn: page is null");
            return;
        }
        BlocksView blocksView = page.getRoot();
        Item focusItem = page.getItem(blocksView.getFocusPosition());
        if (focusItem == null) {
            LogUtils.w(this.logTag, "restoreFocusIfNeeded warn: focusItem is null");
            return;
        }
        Card card = focusItem.getParent();
        // When the saved position lies outside the focused card's block layout, the saved view is
        // not reused and focus goes to one of the card's items.
        if (card.getBody().getBlockLayout().isOutRang(this.focusedPosition)) {
            focusCardItems(blocksView, card);
        } else {
            this.focusedView.requestFocus();
        }
        // The saved state is cleared even if focusCardItems finds no view to focus.
        clearFocus();
    }

    private void saveAndClearFocus(Page page) {
        if ((page == null) || (page.getRoot() == null)) {
            LogUtils.w(this.logTag, "saveAndClearFocusIfNeeded warn: page is null");
            return;
        }
        BlocksView blocksView = page.getRoot();
        View focusView = blocksView.findFocus();
        // Untagged focused views keep focus and nothing is recorded.
        if ((focusView != null) && (focusView.getTag(R.id.blocksview_window_focus_change) != null)) {
            this.focusedView = focusView;
            this.focusedPosition = blocksView.getViewPosition(focusView);

            // Drop the focus held inside the blocks view.
            blocksView.requestChildFocus(null, null);
        }
    }

    public static void markFocusChangeable(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setTag(R.id.blocksview_window_focus_change, Boolean.valueOf(true));
        }
    }

    /**
     * Acts only on cards of type 142 and focuses the first item of type 2049 whose view is bound;
     * its position is the layout's first position plus the item index, e.g. 10 and 2 give 12.
     */
    private void focusCardItems(BlocksView blocksView, Card card) {
        if (card.getType() != 142) {
            return;
        }
        List<Item> items = card.getItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.getType() == 2049) {
                int vPosition = card.getBody().getBlockLayout().getFirstPosition() + i;
                View view = blocksView.getViewByPosition(vPosition);
                if (view != null) {
                    view.requestFocus();
                    break;
                }
            }
        }
    }

    public void reset() {
        clearFocus();
    }

    public boolean hasSavedFocus() {
        return this.focusedView != null;
    }

    /**
     * After removal, a later getInstance for the same page creates a fresh manager.
     */
    public void checkCardDestroyed(Card card) {
        if (this.destroyed) {
            return;
        }
        if (isCardDestroyed(card)) {
            this.destroyed = true;

            removeInstance(this);
        }
    }

    public void handleFocus(boolean hasFocus, Page page) {
        if (hasFocus) {
            restoreFocus(page);
        } else {
            saveAndClearFocus(page);
        }
    }
}
