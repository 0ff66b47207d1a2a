/*
 * Contract that pairs a card model with a check of whether that data is usable.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.model.CardInfoModel;

public interface CardDataSource {
    CardInfoModel getCardInfoModel();
    boolean isDataValid();
}
