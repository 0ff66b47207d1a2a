package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.card.contract.CardInfoPresenter;

/**
 * The VIP card's item (type 2015): NewVipItemView builds itself from the model of the card that
 * holds this item.
 */
public class NewVipItem extends Item implements CardInfoPresenter {
    @Override
    public CardInfoModel getCardInfoModel() {
        return getParent() != null ? getParent().getModel() : null;
    }
}
