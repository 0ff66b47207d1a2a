/*
 * Base adapter over a list of tab models laid out in rows, with view creation left to subclasses.
 * Its 1-based row helpers let subclasses treat the last row or last item differently. Both
 * setItemsFocusable and setTabs refresh bound views through notifyDataSetChanged.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.widget.BaseAdapter;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;

public abstract class TabGridAdapter extends BaseAdapter {
    private List<TabModel> tabs;

    public TabGridAdapter(List<TabModel> tabs) {
        this.tabs = tabs;
    }

    public List<TabModel> getTabs() {
        return tabs;
    }

    public int getCount() {
        return tabs.size();
    }

    @Override
    public TabModel getItem(int position) {
        return tabs.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so an id changes when tabs are reordered.
        return (long) position;
    }

    public void setItemsFocusable(boolean focusable) {
        for(TabModel tab : tabs) {
            tab.setItemViewFocusable(focusable);
        }
        notifyDataSetChanged();
    }

    // rows hold seven tabs each
    protected int getRowCount() {
        // Ceiling of count/7: 15 tabs give 2 + 1 = 3 rows, and 0 tabs give 0 rows.
        return (getCount() / 7) + ((getCount() % 7 == 0) ? 0 : 1);
    }

    protected int getRowOfPosition(int position) {
        // Gives the 1-based row of a 0-based position: position 6 gives 7/7 = 1 with no remainder,
        // so row 1, and position 7 gives 8/7 + 1 = row 2.
        return ((position + 1) / 7) + ((((position + 1) % 7) == 0) ? 0 : 1);
    }

    protected boolean isLastPosition(int position) {
        return position == getCount() - 1;
    }

    protected boolean isLastRow(int position) {
        // True for every position in the final row, not only the last item.
        return getRowCount() == getRowOfPosition(position);
    }

    public void setTabs(List<TabModel> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }
}
