/*
 * A card title item that reports itself invalid whenever its model has no title text. Its card
 * model is read from the parent, and in aged mode it returns a fixed pixel height instead of the
 * inherited height.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.text.TextUtils;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.utils.ResourceUtil;
import com.norlelor.video.lib.share.card.contract.HeightPresenter;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class CardTitleItem extends Item implements HeightPresenter {
    private boolean titleEmpty = true;

    @Override
    public CardInfoModel getCardInfoModel() {
        return getParent().getModel();
    }

    @Override
    public int getHeight() {
        if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
            return ResourceUtil.getPx(62);
        }
        return super.getHeight();
    }

    @Override
    public boolean invalid() {
        return titleEmpty;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        super.setModel(model);
        // A null model leaves titleEmpty unchanged, and titleEmpty starts as true, so an item that
        // never receives a model stays invalid.
        if (model != null) {
            String str = model.getCuteShowValue("ID_TITLE", "text");
            titleEmpty = TextUtils.isEmpty(str);
        }
    }

    @Override
    public int getWidth() {
        return -1;
    }
}
