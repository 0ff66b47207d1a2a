/*
 * Base list adapter that holds its own copy of the items and leaves row creation and binding to
 * subclasses. onCreateViewHolder wraps the view from createItemView in a plain ViewHolder.
 * onBindViewHolder makes each row focusable before bindItem fills it, so a subclass can still turn
 * focus off.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAIWatchStationAdapter<T> extends RecyclerView.Adapter<AbsAIWatchStationAdapter.ViewHolder> {

    protected Context context;
    protected boolean fullScreen;
    private String tag = "Player/Ui/AbsAIWatchStationAdapter@" + Integer
            .toHexString(this.hashCode());
    /**
     * Final, so the list object never changes; setList replaces its contents instead.
     */
    protected final List<T> items = new ArrayList<>();

    public AbsAIWatchStationAdapter(Context context, boolean fullScreen) {
        this.context = context;
        this.fullScreen = fullScreen;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogUtils.d(tag, "onBindViewHolder position=" + position);
        // A missing holder or view is logged and skipped rather than passed to bindItem.
        if (holder == null || holder.itemView == null) {
            LogUtils.e(tag, "onBindViewHolder holder is null !");
            return;
        }
        holder.itemView.setFocusable(true);
        bindItem(holder, position);
    }

    protected abstract void bindItem(ViewHolder holder, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d(tag, "AIWatchListViewHolder() position=", viewType);

        AIWatchBaseListViewItem listView = createItemView();
        return new ViewHolder(listView);
    }

    protected abstract AIWatchBaseListViewItem createItemView();

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Copies list into items without notifying the list view, so callers refresh it themselves;
     * list must not be null.
     */
    public void setList(List<T> list) {
        LogUtils.d(tag, "setList() size=", list.size());
        items.clear();
        items.addAll(list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }
}
