package com.norlelor.uikit.actionpolicy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;

/**
 * Takes every event of a BlocksView in one object; each does nothing unless overridden.
 */
public abstract class ActionPolicy extends BlocksView.OnScrollListener implements BlocksView.OnItemClickListener,
        BlocksView.OnItemFocusChangedListener, BlocksView.OnMoveToTheBorderListener, BlocksView.OnFocusLostListener,
        BlocksView.OnFocusGetListener, BlocksView.OnFirstLayoutListener, BlocksView.OnItemStateChangeListener,
        BlocksView.OnFocusPositionChangedListener, BlocksView.OnLayoutStateListener,
        BlocksView.OnItemAnimatorStateListener, BlocksView.OnFocusSearchListener, View.OnAttachStateChangeListener {

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View view, int direction) {
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
    }

    @Override
    public void onFocusGet(ViewGroup parent, BlocksView.ViewHolder holder) {
    }

    @Override
    public void onFirstLayout(ViewGroup parent) {
    }

    @Override
    public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder holder) {
    }

    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder holder) {
    }

    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean hasFocus) {
    }

    @Override
    public void onLayoutStart(ViewGroup parent) {
    }

    @Override
    public void onLayoutFinished(ViewGroup parent) {
    }

    @Override
    public void onItemAnimatorStart(ViewGroup parent) {
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup parent) {
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View searched, int direction) {
        return null;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    protected BlocksView cast(ViewGroup parent) {
        return (BlocksView) parent;
    }

    /**
     * Hands every event of the view to this policy.
     */
    public void attachTo(BlocksView view) {
        view.setOnItemClickListener(this);
        view.setOnItemFocusChangedListener(this);
        view.setOnScrollListener(this);
        view.setOnMoveToTheBorderListener(this);
        view.setOnFocusLostListener(this);
        view.setOnFocusGetListener(this);
        view.setOnFirstLayoutListener(this);
        view.setOnItemStateChangeListener(this);
        view.setOnFocusPositionChangedListener(this);
        view.setOnLayoutFinishedListener(this);
        view.setOnItemAnimatorStateListener(this);
        view.setOnFocusSearchListener(this);
        view.setOnAttachStateChangeListener(this);
    }
}
