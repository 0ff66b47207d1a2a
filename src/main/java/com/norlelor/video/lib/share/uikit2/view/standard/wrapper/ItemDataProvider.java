/*
 * Supplies the PlayingGifPresenter that wrapper lifecycle calls hand to StandardItemView.
 */
package com.norlelor.video.lib.share.uikit2.view.standard.wrapper;

import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;

/**
 * 为StandardItemView提供绑定的数据
 */
public interface ItemDataProvider {

    PlayingGifPresenter getItemData();
}
