/*
 * Item presenter and header tab provider that builds a RoundedTabAdapter for a TabGroupLayout and
 * receives tab show and hide events. It reports its card model, tab count and whether a tab is
 * selected.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.uikit2.view.HeaderTabProvider;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.RoundedTabAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupLayout;

public interface TabCardPresenter extends ItemContract.Presenter, HeaderTabProvider {

    RoundedTabAdapter createTabAdapter(TabGroupLayout layout);

    void onTabShow();

    void onTabHide();

    CardInfoModel getCardInfoModel();

    int getTabCount();

    boolean isTabSelected();
}
