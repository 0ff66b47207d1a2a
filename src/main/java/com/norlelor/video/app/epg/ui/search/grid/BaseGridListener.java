/*
 * Gathers every BlocksView callback a grid needs into one listener, with empty defaults, so a
 * subclass overrides only the events it cares about. The grid's adapter is held through
 * WeakReferenceHolder, and subclasses fetch it with get() and check it for null before each use.
 * Its only behaviour of its own is a shake of the child view when focus tries to move past the
 * grid's edge.
 */
package com.norlelor.video.app.epg.ui.search.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.uikit.WeakReferenceHolder;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class BaseGridListener<T extends BlocksView.Adapter> extends WeakReferenceHolder<T> implements
        BlocksView.OnItemClickListener, BlocksView.OnItemFocusChangedListener, BlocksView.OnFocusLostListener,
        BlocksView.OnItemStateChangeListener, BlocksView.OnFirstLayoutListener, BlocksView.OnItemAnimatorStateListener,
        View.OnAttachStateChangeListener, BlocksView.OnLayoutStateListener,
        BlocksView.OnFocusSearchListener, BlocksView.OnFocusPositionChangedListener,
        BlocksView.OnMoveToTheBorderListener {
    public BaseGridListener(T referent) {
        super(referent);
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View child, int direction) {
        // The context comes from the parent grid, and the blocked direction is handed on so the
        // shake follows the attempted move. Subclasses that call super keep this effect.
        Context context = parent.getContext();
        AnimationUtil.shakeAnimation(context, child, direction, 500, 3.0F, 4.0F);
    }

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
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    @Override
    public void onLayoutStart(ViewGroup blocksView) {
    }

    @Override
    public void onLayoutFinished(ViewGroup blocksView) {
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup viewGroup) {
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focusView, View focusTo, int direction) {
        // Returns no replacement view. Both subclasses here call super, so they return null as
        // well.
        return null;
    }

    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean status) {
    }
}
