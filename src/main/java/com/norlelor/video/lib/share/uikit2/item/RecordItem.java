package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.RecordPresenter;
import com.norlelor.video.lib.share.uikit2.view.widget.record.RecordItemView;

/**
 * The record item (type 210): its title (the model's ID_TITLE text) and the last progress pushed
 * to it, handed to the view it is bound to.
 */
public class RecordItem extends Item implements RecordPresenter {
    private RecordItemView view;
    private int progress;
    private int max = 100;

    @Override
    public int getType() {
        return 210;
    }

    @Override
    public void updateProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        if (view != null) {
            view.setProgress(progress, max);
        }
    }

    @Override
    public void bindRecordItem(RecordItemView recordItemView) {
        view = recordItemView;
        if (view != null) {
            view.setTitle(getModel() != null ? getModel().getCuteShowValue("ID_TITLE", "text") : null);
            view.setProgress(progress, max);
        }
    }
}
