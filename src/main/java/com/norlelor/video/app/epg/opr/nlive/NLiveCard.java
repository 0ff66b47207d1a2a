/*
 * A column card that holds a live item, channel items and rating hot-list items. A single action
 * policy sends each click to the matching item's own handler and passes focus changes to hot-list
 * items. It also forwards scroll start and stop to the live item, which is expected at index 1.
 * onStart initialises the live data provider once per card instance. If the model needs no
 * modification, onStart also sets flaggable items to skip unbinding, and onStop clears that flag
 * again. setModel runs the live-card builder on the model before passing it to the parent, then
 * fills every hot-list item with data built from this card.
 */
package com.norlelor.video.app.epg.opr.nlive;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.opr.buildtools.CardBuildTools;
import com.norlelor.video.app.epg.opr.item.NChannelItem;
import com.norlelor.video.app.epg.opr.item.NLiveItem;
import com.norlelor.video.app.epg.opr.item.rating.RatingHotListDataUtils;
import com.norlelor.video.app.epg.opr.item.rating.RatingHotListItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.card.ColumnGroupCard;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

import java.util.List;

public class NLiveCard extends ColumnGroupCard {
    /**
     * Cleared after the first onStart, so the live data provider is initialised only once for each
     * card.
     */
    private boolean firstStart = true;
    /**
     * Created once together with the card and returned on every createActionPolicy call, so all
     * callers share one policy instance.
     */
    private UserActionPolicy actionPolicy = new NLiveActionPolicy(this);

    private class NLiveActionPolicy extends CardActionPolicy {
        public NLiveActionPolicy(Card card) {
            super(card);
        }

        /**
         * Only index 1 is checked. It returns null when the list is empty or that slot holds
         * another item type.
         */
        private NLiveItem getLiveItem() {
            List<Item> items = NLiveCard.this.getItems();
            if (!ListUtils.isEmpty(items)) {
                Item item = NLiveCard.this.getItem(1);
                if (item != null && item instanceof NLiveItem) {
                    return (NLiveItem)item;
                }
            }
            return null;
        }

        @Override
        public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder vh) {
            // The layout position counts across the whole list, so subtracting the card's first
            // position gives an index within this card. For example, layout position 12 with first
            // position 10 selects item 2.
            int position = vh.getLayoutPosition() - NLiveCard.this.getBody().getBlockLayout().getFirstPosition();
            List<Item> items = NLiveCard.this.getItems();

            LogUtils.d("/home/NLiveCard", "onItemClick: pos=", Integer.valueOf(position), ",item size=", Integer.valueOf(ListUtils.isEmpty(items) ? 0 : items.size()));

            // A position outside the item list is reported as not handled.
            if (!ListUtils.isLegal(items, position)) {
                return false;
            }
            if (!ListUtils.isEmpty(items)) {
                Item item = items.get(position);
                if (item instanceof NLiveItem) {
                    ((NLiveItem)item).onClick(null);
                } else if (item instanceof RatingHotListItem) {
                    ((RatingHotListItem)item).onItemClick();
                } else {
                    // Any other item type falls back to the default card click handling.
                    super.onItemClick(parent, vh);
                }

                return true;
            }
            return false;
        }

        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder vh, boolean hasFocus) {
            // Here the raw layout position is looked up on the parent, not the card-relative index
            // used in onItemClick.
            Item item = card.getParent().getItem(vh.getLayoutPosition());
            if (item instanceof RatingHotListItem) {
                ((RatingHotListItem)item).onFocusChanged(hasFocus);
            }
        }

        @Override
        public void onScrollStart(ViewGroup parent) {
            super.onScrollStart(parent);
            LogUtils.d("/home/NLiveCard", "sendStopMsg on card scroll");
            NLiveItem liveItem = getLiveItem();
            if (liveItem != null) {
                // The live item is told that the card has started scrolling, and onScrollStop
                // tells it again when scrolling ends.
                liveItem.onScrollStart();
            }
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            super.onScrollStop(parent);
            LogUtils.d("/home/NLiveCard", "sendStartMsg on card scroll");
            NLiveItem liveItem = getLiveItem();
            if (liveItem != null) {
                liveItem.onScrollStop();
            }
        }
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return actionPolicy;
    }

    public NLiveCard() {
        LogUtils.d("/home/NLiveCard", "create NLiveCard");
    }

    @Override
    public float getItemScale(Item item) {
        return super.getItemScale(item);
    }

    /**
     * Sends the stop message first and then forces the page stop, in that order, on the live item
     * at index 1 only.
     */
    private void stopLiveWindow() {
        LogUtils.d("/home/NLiveCard", "stopLiveWindow");
        if (getItems() != null && getItemCount() > 0) {
            Item item = getItem(1);
            if (item instanceof NLiveItem) {
                NLiveItem liveItem = (NLiveItem) item;
                liveItem.sendStopMsg();
                liveItem.pageForceStop();
            }
        }
    }

    /**
     * Items are scanned in order, and the first live or channel item takes the key and decides the
     * result. Items after it are never consulted, and false is returned when neither type is
     * present.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        List<Item> items = getItems();
        if (items != null && getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                Item item = getItem(i);
                if (item instanceof NLiveItem) {
                    return ((NLiveItem)item).handleKeyEvent(event);
                } else if (item instanceof NChannelItem) {
                    return ((NChannelItem)item).handleKeyEvent(event);
                }
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("/home/NLiveCard", "start");
        if (firstStart) {
            // Passes true to the provider's init, but only on the first start.
            LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().init(true);
            firstStart = false;
        }
        CardInfoModel model = getModel();
        if (model != null) {
            List<Item> items = getItems();
            LogUtils.d("/home/NLiveCard", "needModify = ", Boolean.valueOf(model.isNeedModify()));
            // Skip-unbind is turned on only when items exist and the model reports that it needs
            // no modification. onStop always clears it again.
            if (!ListUtils.isEmpty(items) && !model.isNeedModify()) {
                for (Item item : items) {
                    if (item instanceof FlaggableItem) {
                        ((FlaggableItem)item).setSkipUnbindEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("/home/NLiveCard", "stop");
        List<Item> items = getItems();
        if (!ListUtils.isEmpty(items)) {
            for (Item item : items) {
                if (item instanceof FlaggableItem) {
                    ((FlaggableItem)item).setSkipUnbindEnabled(false);
                }
            }
        }
    }

    @Override
    public void setModel(CardInfoModel model) {
        // The builder receives the model before the parent stores it and builds the items that the
        // loop below reads.
        CardBuildTools.instance.buildLiveCard(model);
        super.setModel(model);
        List<Item> items = getItems();
        // An empty item list is logged as an error and the hot-list data step is skipped.
        if (ListUtils.isEmpty(items)) {
            LogUtils.e("/home/NLiveCard", "items of live card is empty.");
            return;
        }
        for (Item item : items) {
            if (item instanceof RatingHotListItem) {
                RatingHotListItem hostListItem = (RatingHotListItem)item;
                // Each hot-list item gets its own data built from this card's current state.
                hostListItem.setData(RatingHotListDataUtils.buildHostListData(this));
            }
        }
    }

    /**
     * Public entry point that stops the live window from outside the card.
     */
    public void forceStopPage() {
        LogUtils.d("/home/NLiveCard", "pageForceStop");
        stopLiveWindow();
    }
}
