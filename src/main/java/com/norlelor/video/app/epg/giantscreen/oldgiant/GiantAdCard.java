/*
 * Keeps the giant-screen ad in this column card's first slot from playing while the card list
 * scrolls. The card's action policy looks up that ad through getAdItem. On scroll start it stops
 * the ad and keeps its preview cover. On scroll stop it asks the ad to start again. Clicks go
 * through the shared card policy and are then reported as handled.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.card.ColumnGroupCard;

public class GiantAdCard extends ColumnGroupCard {

    /**
     * createActionPolicy makes one of these per card, so each policy acts on its own card's first
     * item.
     */
    private class GiantAdCardActionPolicy extends CardActionPolicy {

        public GiantAdCardActionPolicy(Card card) {
            super(card);
        }

        @Override
        public boolean onItemClick(ViewGroup viewGroup, BlocksView.ViewHolder itemHolder) {
            super.onItemClick(viewGroup, itemHolder);
            // Returning true marks the click as consumed once the base policy has handled it.
            return true;
        }

        @Override
        public void onScrollStart(ViewGroup viewGroup) {
            super.onScrollStart(viewGroup);
            LogUtils.d(TAG, "onScrollStart.");

            GiantAdItem adItem = getAdItem();
            if (adItem != null) {
                // Passing true keeps the preview cover on screen while playback is hidden during
                // the scroll.
                adItem.stopAd(true);
            }
        }

        @Override
        public void onScrollStop(ViewGroup viewGroup) {
            super.onScrollStop(viewGroup);
            LogUtils.d(TAG, "onScrollStop.");

            GiantAdItem adItem = getAdItem();
            if (adItem != null) {
                // tryStartAd plays only if its own checks pass; otherwise it leaves just the
                // preview showing.
                adItem.tryStartAd();
            }
        }

    }

    private static final String TAG = "GiantScreen/-AdCard";
    /**
     * Returns null when the card has no items or slot 0 holds another item type, and the scroll
     * callbacks then do nothing.
     */
    private GiantAdItem getAdItem() {
        if (!ListUtils.isEmpty(getItems())) {
            Item item = getItem(0);
            if (item != null && item instanceof GiantAdItem) {
                return (GiantAdItem) item;
            }
        }
        return null;
    }

    @Override
    public void setModel(CardInfoModel mode) {
        super.setModel(mode);
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new GiantAdCardActionPolicy(this);
    }

}
