/*
 * Reports a card list load: either the cards with a string, or a failure.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.uikit.model.CardInfoModel;

import java.util.List;

public interface CardListCallback {
    void onCardsLoaded(List<CardInfoModel> list, String str);

    void onFailed();
}
