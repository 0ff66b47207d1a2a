/*
 * Item presenter that starts and stops a playing GIF and accepts a LiveCornerView.
 */
package com.norlelor.video.lib.share.card.contract;

import com.norlelor.uikit.contract.ItemContract;

public interface PlayingGifPresenter extends ItemContract.Presenter {
    void startGif();

    void stopGif();

    void setLiveCornerView(LiveCornerView liveCornerCreator);
}
