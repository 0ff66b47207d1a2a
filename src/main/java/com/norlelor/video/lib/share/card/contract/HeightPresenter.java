/*
 * Item presenter that exposes an integer height alongside a CardInfoModel.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.CardInfoModel;

public interface HeightPresenter extends ItemContract.Presenter {
    int getHeight();

    CardInfoModel getCardInfoModel();
}
