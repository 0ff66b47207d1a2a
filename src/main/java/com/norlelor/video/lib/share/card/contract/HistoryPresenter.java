/*
 * Item presenter that binds a HistoryItemView and receives history state changes as an integer
 * flag.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.view.widget.record.HistoryItemView;

public interface HistoryPresenter extends ItemContract.Presenter {
    void bindHistoryItem(HistoryItemView historyItemView);

    void onHistoryState(int flag);
}
