package com.norlelor.video.app.epg.home.widget.tabmanager;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;

/**
 * Screen side of the tab manager. Presenter callbacks arrive on the main thread.
 */
interface AINewsView {
    /**
     * update tab list
     */
    void showTabList(List<TabModel> main, List<TabModel> other);

    /**
     * enabled the sort buttons
     *
     * @param enabled enable or unable
     */
    void setSortEnabled(boolean enabled);

    /**
     * show error msg
     */
    void showErrorMessage(String msg);

    /**
     * enabled the edit buttons
     *
     * @param enabled true or false
     */
    void setEditEnabled(boolean enabled);

    /**
     * hide the loading
     */
    void hideLoading();

    /**
     * show loading
     */
    void showLoading();
}
