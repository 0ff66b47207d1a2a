package com.norlelor.video.app.albumdetail.uikit.tab;

/**
 * The tab row (the cards below the album info) of the detail page.
 */
public interface TabView {
    boolean isTabHidden();

    boolean isTabVisible();

    /**
     * Selects the item at index in the tab at position.
     */
    void setTabItem(int position, int index);
}
