/*
 * Contract for supplying a widget's child views by position, with callbacks for click and focus
 * changes.
 */
package com.norlelor.video.app.epg.home.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface WidgetViewAdapter {
    int getCount();

    View getView(int position, View convertView, ViewGroup parent);

    void onClick(View view);

    void onFocusChanged(View view, boolean hasFocus);
}
