package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.LiveCornerView;
import com.norlelor.video.lib.share.card.contract.PlayingGifPresenter;

/**
 * The plain item behind a StandardItemView (button-like tiles): an Item that also drives the
 * view's "playing" gif corner, which the view asks for when the item is live.
 */
public class BaseBtnItem extends Item implements PlayingGifPresenter {
    private LiveCornerView liveCornerView;

    @Override
    public void startGif() {
        if (liveCornerView != null) {
            liveCornerView.updatePlayingGifUI(true);
        }
    }

    @Override
    public void stopGif() {
        if (liveCornerView != null) {
            liveCornerView.updatePlayingGifUI(false);
        }
    }

    @Override
    public void setLiveCornerView(LiveCornerView liveCornerView) {
        this.liveCornerView = liveCornerView;
    }
}
