/*
 * Gives empty implementations of every BlocksView listener interface, plus the view attach
 * callbacks, so one object can be registered for all of them. Subclasses override only the events
 * they handle. The only default with behavior is onMoveToTheBorder, which plays a shake animation
 * on the list focus view.
 */
package com.norlelor.video.app.compound.listener;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class BaseBlocksListener extends BlocksView.OnScrollListener implements BlocksView.OnItemClickListener,
        BlocksView.OnItemFocusChangedListener, BlocksView.OnFocusLostListener, BlocksView.OnItemStateChangeListener,
        BlocksView.OnFirstLayoutListener, BlocksView.OnItemAnimatorStateListener, View.OnAttachStateChangeListener,
        BlocksView.OnLayoutStateListener, BlocksView.OnFocusSearchListener, BlocksView.OnFocusPositionChangedListener,
        BlocksView.OnMoveToTheBorderListener {

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {

    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    @Override
    public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder holder) {

    }

    @Override
    public void onFirstLayout(ViewGroup parent) {

    }

    @Override
    public void onItemAnimatorStart(ViewGroup parent) {

    }

    @Override
    public void onItemAnimatorFinished(ViewGroup parent) {

    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    @Override
    public void onLayoutStart(ViewGroup parent) {

    }

    @Override
    public void onLayoutFinished(ViewGroup parent) {

    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View listFocus, int direction) {
        // Returns null, so subclasses that delegate to super here also return null.
        return null;
    }

    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean hasFocus) {

    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder focused, View listFocus, int direction) {
        // The view that shakes is listFocus, not the holder's item view. Direction is passed
        // through from the event, and 500, 3 and 4 are fixed arguments to
        // AnimationUtil.shakeAnimation.
        AnimationUtil.shakeAnimation(parent.getContext(), listFocus, direction, 500, 3, 4);
    }
}
