package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the tabs of a tab strip (TabGroupLayout or HeaderTabGroupLayout) from a data list: one
 * tab view per entry, bound and laid out by the subclass. Clicks and selections go to the
 * action policy; the selected index is kept here so a strip built again shows the same tab.
 *
 * @param <V> the tab view
 * @param <D> one tab's data
 */
public abstract class BaseTabAdapter<V extends View, D> {
    protected final Context context;
    protected TabGroupLayout tabLayout;
    protected List<D> dataList = new ArrayList<>();
    protected HeaderTabActionPolicy tabActionPolicy;
    protected HeaderTabGroupLayout.OnTabSelectedListener tabSelectedListener;
    /** The card's theme: the suffix under which ThemeManager looks up the tab colours. */
    protected final String theme;
    private int selectedIndex;
    private boolean dataChanged = true;

    public BaseTabAdapter(Context context, TabGroupLayout tabLayout, String theme) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.theme = theme;
    }

    public abstract V createTabView(int tabIndex);

    public abstract void bindTabItem(V tabView, int position);

    public abstract LinearLayout.LayoutParams createItemLayoutParams(V tabView, int position);

    /** The adapter's own class, for telling the strips of different tab kinds apart. */
    public Class getItemClass() {
        return getClass();
    }

    public void setDataList(List<D> dataList) {
        this.dataList = dataList == null ? new ArrayList<D>() : new ArrayList<>(dataList);
        if (selectedIndex >= this.dataList.size()) {
            selectedIndex = 0;
        }
        dataChanged = true;
    }

    /** The star recommend card's name for setDataList. */
    public void setTabData(List<D> dataList) {
        setDataList(dataList);
    }

    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setActionPolicy(HeaderTabActionPolicy actionPolicy) {
        this.tabActionPolicy = actionPolicy;
    }

    public HeaderTabActionPolicy getActionPolicy() {
        return tabActionPolicy;
    }

    public void setOnTabSelectedListener(HeaderTabGroupLayout.OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Marks a tab selected here and in the strip that shows the tabs. */
    public void selectTab(int index) {
        selectedIndex = index;
        if (tabLayout != null && tabLayout.getSelectedIndex() != index) {
            tabLayout.setTabSelected(index);
        }
    }

    /** True when the data changed since a strip last built its tabs from this adapter. */
    public boolean needRefresh() {
        return dataChanged;
    }

    /** Called by the strip: makes one tab view per entry, in order. */
    List<View> buildTabs(TabGroupLayout layout) {
        tabLayout = layout;
        dataChanged = false;
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            V tabView = createTabView(i);
            bindTabItem(tabView, i);
            tabs.add(tabView);
        }
        return tabs;
    }

    public LinearLayout.LayoutParams getDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /** Padding of the strip; null leaves applyPadding to set it. */
    public Rect getItemPadding() {
        return null;
    }

    public void applyPadding() {
    }

    /** A divider put between two tabs, or null for none. */
    public View createCutLine() {
        return null;
    }

    public LinearLayout.LayoutParams createCutLineLayoutParams() {
        return null;
    }

    public void setDefaultIconBackground() {
    }

    public void setDefaultIconBackgrounds(List<View> tabViews) {
        setDefaultIconBackground();
    }

    public void applyFocusShaders() {
    }

    public void applyFocusShaders(List<View> tabViews) {
        applyFocusShaders();
    }

    protected void setBackground(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    public void release() {
        tabLayout = null;
        tabActionPolicy = null;
        tabSelectedListener = null;
    }
}
