package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of tabs made by a BaseTabAdapter: the adapter's tab views in order (with its
 * cut lines between them, if it makes any), one of them selected.
 */
public class TabGroupLayout extends LinearLayout {
    private final List<View> tabViews = new ArrayList<>();
    private BaseTabAdapter adapter;
    private int selectedIndex;
    private int focusDownId = View.NO_ID;

    public TabGroupLayout(Context context) {
        this(context, null);
    }

    public TabGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /** Drops the old tabs and builds one tab per entry of the adapter; null leaves the strip empty. */
    public void setTabAdapter(BaseTabAdapter tabAdapter) {
        removeAllViews();
        tabViews.clear();
        adapter = tabAdapter;
        if (tabAdapter == null) {
            return;
        }
        List<View> tabs = tabAdapter.buildTabs(this);
        Rect padding = tabAdapter.getItemPadding();
        if (padding != null) {
            setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            tabAdapter.applyPadding();
        }
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            addView(tab, tabAdapter.createItemLayoutParams(tab, i));
            tabViews.add(tab);
            if (focusDownId != View.NO_ID) {
                tab.setNextFocusDownId(focusDownId);
            }
            View cutLine = i < tabs.size() - 1 ? tabAdapter.createCutLine() : null;
            if (cutLine != null) {
                addView(cutLine, tabAdapter.createCutLineLayoutParams());
            }
        }
        tabAdapter.setDefaultIconBackgrounds(tabViews);
        tabAdapter.applyFocusShaders(tabViews);
        setTabSelected(tabAdapter.getSelectedIndex());
    }

    public List<View> getTabViews() {
        return tabViews;
    }

    /** Position of a tab view in the strip, -1 for a view that is not one of its tabs. */
    public int indexOfTab(View view) {
        return tabViews.indexOf(view);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Marks one tab selected and the others not; the adapter keeps the index. */
    public void setTabSelected(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        if (adapter != null && adapter.getSelectedIndex() != index) {
            adapter.selectTab(index);
        }
    }

    public HeaderTabActionPolicy getTabActionPolicy() {
        return adapter == null ? null : adapter.getActionPolicy();
    }

    /** The view that DOWN moves to from every tab. */
    public void setTabFocusDownId(int id) {
        focusDownId = id;
        for (View tab : tabViews) {
            tab.setNextFocusDownId(id);
        }
    }

    /** Shown again: the tabs get back the selection they may have lost while hidden. */
    public void onShow() {
        setTabSelected(selectedIndex);
    }

    /** Hidden: the focused tab gives its focus up, so its zoom does not stay on. */
    public void onHide() {
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
