package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.model.CardInfoModel;

/**
 * Presenter that exposes its card model.
 */
public interface CardInfoPresenter extends ItemContract.Presenter {
    /**
     * Get card info model.
     * @return card info model
     */
    CardInfoModel getCardInfoModel();

}
