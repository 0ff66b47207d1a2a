/*
 * Item presenter and header tab provider exposing its card model, whether a tab is selected, and a
 * BaseTabAdapter through a getter rather than a factory.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.uikit2.view.HeaderTabProvider;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.BaseTabAdapter;

public interface TabHost extends ItemContract.Presenter,
        HeaderTabProvider {

    CardInfoModel getCardInfoModel();

    boolean isTabSelected();

    BaseTabAdapter getTabAdapter();
}
