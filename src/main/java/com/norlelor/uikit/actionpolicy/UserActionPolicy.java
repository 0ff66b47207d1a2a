/*
 * Gives empty defaults for the list events a BlocksView reports (clicks, scrolls, focus changes,
 * attach and detach, item animation and layout), so a subclass overrides only the hooks it needs.
 * The callbacks that return a value give false or null by default. The two protected cast helpers
 * narrow the generic parent and holder types for use inside overrides.
 */
package com.norlelor.uikit.actionpolicy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.video.component.widget.BlocksView;

/**
 * Base class to receive user actions
 */
public abstract class UserActionPolicy {

    /**
     * Callback while the item clicked
     * @return True indicate the callback should not be dispatched to other components, that must be
     *      set True after you respond to the event.
     */
    public boolean onItemClick(ViewGroup parent,
            BlocksView.ViewHolder itemHolder) {
        // Stays false by default, so a subclass that handles the click must override this and
        // return true itself.
        return false;
    }

    /**
     * Callback while the item long clicked
     */
    public void onItemLongClick(ViewGroup parent, BlocksView.ViewHolder itemHolder) {

    }

    public void onScrollStart(ViewGroup parent) {

    }

    public void onScrollStop(ViewGroup parent) {

    }

    public void onScrollSync(ViewGroup parent, int scrolled) {

    }

    public void onScroll(ViewGroup parent, int scrolled) {

    }

    public void onScrollInit(ViewGroup parent, int operation, int amount, int flag) {

    }

    public void onFocusPositionChanged(ViewGroup parent, int formerPosition, boolean newPosFirst) {

    }

    public void beforeItemFocusChanged(ViewGroup parent,
            BlocksView.ViewHolder holder, boolean hasFocus) {

    }

    public void afterItemFocusChanged(ViewGroup parent,
            BlocksView.ViewHolder holder, boolean hasFocus, boolean aborted) {

    }

    public void onItemFocusChanged(ViewGroup parent,
            BlocksView.ViewHolder holder, boolean hasFocus) {

    }

    public View onFocusSearch(ViewGroup parent, View focused, View searched, int direction) {
        // Returns null by default. An override receives both the focused view and the view found
        // by the search, along with the direction, and returns a View.
        return null;
    }

    public void onFocusGet(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    public void onViewAttachedToWindow(View view) {

    }

    public void onViewDetachedFromWindow(View view) {

    }

    public void onItemAnimatorStart(ViewGroup parent) {

    }

    public void onItemAnimatorFinished(ViewGroup parent) {

    }

    public boolean recomputeScrollPlace(ViewGroup parent, BlocksView.ViewHolder holder) {
        // Returns false by default, so a subclass must override this to report anything else.
        return false;
    }

    public void onMoveToTheBorder(ViewGroup parent, View child, int direction) {

    }

    public void onFirstLayout(ViewGroup parent) {

    }

    public void onLayoutStart(ViewGroup parent) {

    }

    public void onLayoutFinished(ViewGroup parent) {

    }

    /**
     * The cast throws ClassCastException when parent is any ViewGroup other than a BlocksView.
     */
    protected BlocksView cast(ViewGroup parent) {
        return (BlocksView) parent;
    }

    /**
     * The cast throws ClassCastException for holders that are not BinderViewHolder. The wildcard
     * type arguments mean no unchecked warning arises.
     */
    protected BinderViewHolder<?, ?> cast(BlocksView.ViewHolder holder) {
        return (BinderViewHolder<?, ?>) holder;
    }
}
