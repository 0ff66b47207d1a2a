/*
 * Joins BlocksView's scroll callbacks with its first-layout and layout-state callbacks in one base
 * type, so GridScrollListener can receive all of them as a single object. The layout methods do
 * nothing, and the scroll methods only forward to the BlocksView base. GridScrollListener calls
 * super before doing its own work.
 */
package com.norlelor.video.app.epg.ui.search.grid;

import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;

public class SearchGridScrollListener extends BlocksView.OnScrollListener implements BlocksView.OnFirstLayoutListener,
        BlocksView.OnLayoutStateListener {
    @Override
    public void onFirstLayout(ViewGroup parent) {

    }

    @Override
    public void onLayoutStart(ViewGroup parent) {

    }

    @Override
    public void onLayoutFinished(ViewGroup parent) {

    }

    @Override
    public void onScroll(ViewGroup blocksView, int state) {
        super.onScroll(blocksView, state);
    }

    @Override
    public void onScrollStart(ViewGroup blocksView) {
        super.onScrollStart(blocksView);
    }

    @Override
    public void onScrollStop(ViewGroup blocksView) {
        super.onScrollStop(blocksView);
    }

    @Override
    public void recomputeScrollPlace(ViewGroup blocksView, BlocksView.ViewHolder holder) {
        super.recomputeScrollPlace(blocksView, holder);
    }
}
