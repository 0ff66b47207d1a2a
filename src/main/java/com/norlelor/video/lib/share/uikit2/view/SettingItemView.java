package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;

import com.norlelor.tileui.tile.TextTile;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.card.contract.SettingPresenter;
import com.sccngitv.rzd.R;

/**
 * The view of a setting entry (type 223..240 and the like): its style, title, icon and corners
 * come from the item's show list; the item is handed this view on bind, and may put a short text at
 * the left top (ID_DESC_L_T), its setting text at first.
 */
public class SettingItemView<P extends SettingPresenter> extends BaseItemView<P> {

    public SettingItemView(Context context) {
        super(context);
    }

    public void setLTDes(String des) {
        TextTile tile = getTextTile("ID_DESC_L_T");
        if (tile != null) {
            tile.setText(des);
        }
    }

    @Override
    public void onBind(P presenter) {
        if (presenter == null || presenter.getModel() == null) {
            return;
        }
        ItemInfoModel model = presenter.getModel();
        String theme = presenter.getTheme();
        setStyle(model.getStyle().getName(), theme);
        setTag(R.id.focus_res_ends_with, theme);
        updateUiByShow(model);
        setTitle(model);
        setLTDes(presenter.getSettingText());
        presenter.bindSettingItem(this);
    }

    @Override
    public void onShow(P presenter) {
        if (presenter != null) {
            updateUiByShow(presenter.getModel());
        }
    }

    @Override
    public void onHide(P presenter) {
    }

    @Override
    public void onUnbind(P presenter) {
        presenter.bindSettingItem(null);
        removeAllTile();
    }
}
