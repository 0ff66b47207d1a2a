package com.norlelor.video.app.albumdetail.uikit.panel;

import android.view.ViewGroup;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;

/**
 * What the detail page's card rows (PageViewModel) tell the panel that shows them: their first
 * layout, their scrolling, the "all" view of a card; and the page's intent model they ask it for.
 */
public interface UikitPanel {
    IMultiSubjectInfoModel getIntentModel();

    void notifyFirstLayout(ViewGroup parent);

    void onAllViewFirstLayout();

    void onPanelScrollStart(ViewGroup parent);

    void onPanelScrollStop(ViewGroup parent);

    void prepareAllView();

    /**
     * The rows scrolled to the position; 0 is the top.
     */
    void updateScrollPlace(ViewGroup parent, int position);
}
