/*
 * Adapter for a grid where tabs are reordered. It treats the tabs from the last unsortable one
 * onward as the sortable range: the first sortable index is the last unsortable index plus one,
 * and the sortable count runs from there to the end of the list. getView builds or reuses
 * fixed-size item views. updateArrowState uses the same range to pick which arrows a focused item
 * shows. addTab and removeTab change the list returned by getTabs directly.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.sorted;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.norlelor.video.app.epg.home.widget.tabmanager.base.TabGridAdapter;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class TabSortedAdapter extends TabGridAdapter {

    public TabSortedAdapter(List<TabModel> models) {
        super(models);
    }

    public void addTab(TabModel model) {
        getTabs().add(model);
    }

    /**
     * Scans the whole list and keeps the position of the last tab whose isSupportSort is false, so
     * unsortable tabs after a sortable one still move the boundary. For example, [U, U, S, S]
     * gives 1. It returns -1 when the list is empty or every tab is sortable.
     */
    public int getLastUnsortableIndex() {
        if (ListUtils.isEmpty(getTabs())) {
            return -1;
        }
        int indexOfLastUnsortable = -1;
        for (TabModel model : getTabs()) {
            if (!model.isSupportSort()) {
                indexOfLastUnsortable = getTabs().indexOf(model);
            }
        }
        return indexOfLastUnsortable;
    }

    public int getFirstSortableIndex() {
        // For example, 4 tabs [U, U, S, S] give 1 + 1 = 2. [U, U] gives 2, which is past the last
        // index 1, so the result becomes -2. An empty list gives 0 > -1, which also becomes -2.
        int index = getLastUnsortableIndex() + 1;
        if (index > this.getCount() - 1) {
            // -2代表没有可排序的
            index = -2;
        }
        return index;
    }

    /**
     * 获取可排序的个数：0 或 count-firstIndex
     */
    public int getSortableCount() {
        if (getFirstSortableIndex() == -2) {
            return 0;
        }
        // For example, count 4 and first sortable index 2 give 2 sortable tabs.
        return this.getCount() - getFirstSortableIndex();

    }

    @Override
    public TabSortedItemView getView(int index, View view, ViewGroup parent) {

        TabModel model = this.getItem(index);

        TabSortedItemView v;
        // Only new views get layout params: a fixed 210dp by 126dp cell with left, top and bottom
        // margins. Recycled views keep the params they were given earlier.
        if (null == view) {
            v = new TabSortedItemView(parent.getContext());
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    ResourceUtil.getDimensionPixelSize(R.dimen.dimen_210dp),
                    ResourceUtil.getDimensionPixelSize(R.dimen.dimen_126dp));
            params.leftMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_016dp);
            params.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_023dp);
            params.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_023dp);
            v.setLayoutParams(params);
        } else {
            v = (TabSortedItemView) view;
        }
        v.setText(model.getTitle());
        v.setData(model);

        int colorID;
        // Focusable models get the colour resource named unfocused, and the others get the normal
        // one.
        colorID = model.isItemViewFocusable() ? R.color.share_color_tab_manage_item_text_unfocused
                : R.color.share_color_tab_manage_item_text_normal;
        v.setTextColor(colorID);
        return v;
    }

    public void updateArrowState(TabSortedItemView view, int index) {
        // A single sortable tab cannot move, so it stays in plain FOCUS and never shows arrows.
        if (getSortableCount() == 1) {
            view.updateStatus(TabSortedState.FOCUS);
        } else {
            int numSlots = getCount();
            int firstIndex = getFirstSortableIndex();
            int lastIndex = numSlots - 1;
            // Called repeatedly, this toggles the view. From FOCUS or FOCUS_GUIDE it enters an
            // arrow state chosen by position. From any arrow state it goes back to FOCUS. For
            // example, with firstIndex 2 and lastIndex 5, index 3 gets left and right arrows. An
            // index below firstIndex matches no branch and is left unchanged.
            if (view.getCurTabState() == TabSortedState.FOCUS_GUIDE
                    || view.getCurTabState() == TabSortedState.FOCUS) {
                if (index == firstIndex) {
                    view.updateStatus(TabSortedState.FOCUS_ACTIVATED_ARROW_RIGHT);
                }
                if (index == lastIndex) {
                    view.updateStatus(TabSortedState.FOCUS_ACTIVATED_ARROW_LEFT);
                }
                if (index > firstIndex && index < lastIndex) {
                    view.updateStatus(TabSortedState.FOCUS_ACTIVATED_ARROW_LEFT_RIGHT);
                }
            } else if (view.getCurTabState() == TabSortedState.FOCUS_ACTIVATED_ARROW_LEFT_RIGHT
                    || view.getCurTabState() == TabSortedState.FOCUS_ACTIVATED_ARROW_LEFT
                    || view.getCurTabState() == TabSortedState.FOCUS_ACTIVATED_ARROW_RIGHT) {
                view.updateStatus(TabSortedState.FOCUS);
            }
        }
    }

    public void removeTab(TabModel model) {
        // Matches tabs by id rather than by object. Only the first match is removed.
        for (TabModel tab : getTabs()) {
            if (tab.getId() == model.getId()) {
                getTabs().remove(tab);
                // The loop must stop here, because continuing a for-each loop after removing from
                // the list throws ConcurrentModificationException.
                break;
            }
        }
    }
}
