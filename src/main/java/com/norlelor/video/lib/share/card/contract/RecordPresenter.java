/*
 * Item presenter that binds a RecordItemView and receives progress as a value against a maximum,
 * such as 30 of 100.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.video.lib.share.uikit2.view.widget.record.RecordItemView;

public interface RecordPresenter extends ItemContract.Presenter {
    void updateProgress(int progress, int max);

    void bindRecordItem(RecordItemView recordItemView);
}
