package com.norlelor.video.app.epg.home.widget.tabmanager;

/**
 * Contract between the tab manager screen and its data loading logic.
 */
interface AINewsPresenter {
    /**
     * attach the view
     *
     * @param v target view
     */
    void attachView(AINewsView v);

    /**
     * fetch tab list
     */
    void fetchTabList();

    /**
     * destroy useless item, like disposable
     */
    void destroy();
}
