package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;

/**
 * The "all records" entry of the record card (type 2009, a plain item): the item's title (its
 * ID_TITLE text); its click goes through the item's action.
 */
public class HistoryAllEntryItemView extends TextView implements IViewLifecycle<ItemContract.Presenter> {
    public HistoryAllEntryItemView(Context context) {
        super(context);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF333333);
    }

    @Override
    public void onBind(ItemContract.Presenter presenter) {
        ItemInfoModel model = presenter.getModel();
        setText(model != null ? model.getCuteShowValue("ID_TITLE", "text") : null);
    }

    @Override
    public void onUnbind(ItemContract.Presenter presenter) {
    }

    @Override
    public void onShow(ItemContract.Presenter presenter) {
    }

    @Override
    public void onHide(ItemContract.Presenter presenter) {
    }
}
