package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.video.lib.share.uikit2.view.widget.tab.BaseTabAdapter;

/**
 * The star recommend card's tab header (item type 105, StarRecommendHeaderItemView): TabItem under the
 * names the card calls, setTabAdapter = setTabView, setSelectedTab = setTabPosition.
 */
public class TabHeaderItem extends TabItem {
    public void setTabAdapter(BaseTabAdapter adapter) {
        setTabView(adapter);
    }

    public void setSelectedTab(int index) {
        setTabPosition(index);
    }
}
