/*
 * Item presenter and header tab provider that reports whether tabs are enabled and creates a
 * TabGroupAdapter for a given TabGroupLayout. It also returns its own TabGroupLayout and exposes
 * the card model.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.uikit2.view.HeaderTabProvider;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupLayout;

public interface TabPresenter extends
        ItemContract.Presenter, HeaderTabProvider {

    boolean isTabEnabled();

    TabGroupAdapter createTabAdapter(TabGroupLayout layout);

    TabGroupLayout getTabGroupLayout();

    CardInfoModel getCardInfoModel();

}
