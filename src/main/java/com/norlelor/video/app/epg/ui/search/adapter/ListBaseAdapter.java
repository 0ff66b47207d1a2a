package com.norlelor.video.app.epg.ui.search.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the search page's list adapters: rows are bound by position in getView, so a row's id is
 * its position and it hands out no item object of its own.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
