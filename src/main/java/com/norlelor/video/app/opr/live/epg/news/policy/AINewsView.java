/*
 * Base listener for the category and program lists that implements every click, focus, scroll and
 * attach callback as a no-op, so CategoryPolicy and ProgramPolicy override only the events they
 * handle and can call super without side effects.
 */
package com.norlelor.video.app.opr.live.epg.news.policy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.epg.news.LiveListView;

public class AINewsView extends RecyclerView.OnScrollListener
        implements RecyclerView.OnItemClickListener, RecyclerView.OnItemFocusChangedListener,
        RecyclerView.OnFocusLostListener, View.OnAttachStateChangeListener,
        LiveListView.ScrollChangeListener {
    @Override
    public void onViewAttachedToWindow(View v) {}

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {}

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder viewHolder,
                                   boolean hasFocus) {}

    @Override
    public void onViewDetachedFromWindow(View v) {}

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {}

    /**
     * Receives scroll offsets from LiveListView; ProgramPolicy overrides it to track scroll
     * direction.
     */
    @Override
    public void onScrolled(LiveListView parent, int scrollX, int scrollY, int oldScrollX,
                           int oldScrollY) {}
}
