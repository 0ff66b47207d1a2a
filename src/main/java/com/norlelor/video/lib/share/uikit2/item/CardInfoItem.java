/*
 * Holds a CardInfoModel in a settable field and exposes it as a CardInfoPresenter, inside an item
 * that reports type 2015.
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.card.contract.CardInfoPresenter;

public class CardInfoItem extends Item implements CardInfoPresenter {
    private CardInfoModel cardInfoModel;

    @Override
    public CardInfoModel getCardInfoModel() {
        return cardInfoModel;
    }

    public void setCardInfoModel(CardInfoModel cardInfoModel) {
        this.cardInfoModel = cardInfoModel;
    }

    @Override
    public int getType() {
        return 2015;
    }
}
