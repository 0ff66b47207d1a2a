/*
 * Card for a voice live result row that passes clicks, keys, scrolling and lifecycle events on to
 * its live or channel items. Key events go to the first live or channel item, and a click is
 * mapped to an item in this card. Scrolling pauses and restarts the live item in slot 0. onStart
 * marks live items to skip unbinding, and onStop sends a stop message to the first item if it is a
 * live item.
 */
package com.norlelor.video.app.opr.voice.live2;

import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.opr.voice.item.VoiceChannelItem;
import com.norlelor.video.app.opr.voice.item.VoiceLiveItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.card.ColumnGroupCard;

import java.util.List;

public class VoiceLiveCard extends ColumnGroupCard {
    /**
     * There is one policy instance per card, built when the field is set up; createActionPolicy
     * hands back this same object each time.
     */
    private UserActionPolicy actionPolicy = new LiveCardActionPolicy(this);
    /**
     * The constructor adds the hex hash code to this tag, so logs from separate cards can be told
     * apart.
     */
    private String TAG = "/Voice/VoiceLiveCard";

    private class LiveCardActionPolicy extends CardActionPolicy {
        public LiveCardActionPolicy(Card card) {
            super(card);
        }

        @Override
        public void onFirstLayout(ViewGroup parent) {
            super.onFirstLayout(parent);
            Log.v(VoiceLiveCard.this.TAG, "onFirstLayout");
        }

        @Override
        public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            // Turns the adapter-wide layout position into an index within this card. For example,
            // layout position 7 with the card starting at 5 gives item 2.
            int position = holder.getLayoutPosition() - VoiceLiveCard.this.getBody().getBlockLayout().getFirstPosition();
            List<Item> items = VoiceLiveCard.this.getItems();
            // Out-of-range positions are not consumed. Any in-range click returns true, even when
            // the item is not a VoiceLiveItem.
            if (!ListUtils.isLegal(items, position)) {
                return false;
            }
            if (ListUtils.isEmpty(items)) {
                return false;
            }
            Item item = items.get(position);
            if (item instanceof VoiceLiveItem) {
                LogUtils.i(VoiceLiveCard.this.TAG, "LiveItemClick");
                ((VoiceLiveItem) item).onClick(null);
            }
            return true;
        }

        /**
         * Only slot 0 is looked at; this returns null when the card is empty or that item is not a
         * VoiceLiveItem.
         */
        private VoiceLiveItem getLiveItem() {
            if (ListUtils.isEmpty(VoiceLiveCard.this.getItems())) {
                return null;
            }
            Item item = VoiceLiveCard.this.getItem(0);
            if (item == null || !(item instanceof VoiceLiveItem)) {
                return null;
            }
            return (VoiceLiveItem) item;
        }

        @Override
        public void onScrollStart(ViewGroup parent) {
            super.onScrollStart(parent);
            LogUtils.d(VoiceLiveCard.this.TAG, "sendStopMsg on card scroll；Thread=", Thread.currentThread().toString());
            // Scroll start and scroll stop act on the same slot-0 live item: start calls
            // onScrollStart, and stop calls sendStartMsg.
            VoiceLiveItem item = getLiveItem();
            if (item != null) {
                item.onScrollStart();
            }
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            super.onScrollStop(parent);
            LogUtils.d(VoiceLiveCard.this.TAG, "sendStartMsg on card scroll；Thread=", Thread.currentThread().toString());
            VoiceLiveItem item = getLiveItem();
            if (item != null) {
                item.sendStartMsg();
            }
        }
    }

    public VoiceLiveCard() {
        this.TAG += "@" + Integer.toHexString(hashCode());
        LogUtils.d(this.TAG, "create VoiceLiveCard");
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return this.actionPolicy;
    }

    @Override
    public float getItemScale(Item item) {
        return super.getItemScale(item);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (getItems() == null || getItemCount() <= 0) {
            return false;
        }
        // Only the first VoiceLiveItem or VoiceChannelItem, in item order, gets the key, and its
        // answer is returned; later items never see the event.
        for (int i = 0; i < getItemCount(); i++) {
            Item findItem = getItem(i);
            if (findItem instanceof VoiceLiveItem) {
                return ((VoiceLiveItem) findItem).onKeyEvent(event);
            }
            if (findItem instanceof VoiceChannelItem) {
                return ((VoiceChannelItem) findItem).handleKeyEvent(event);
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(this.TAG, "start");
        CardInfoModel model = getModel();
        // Without a model, no item is changed, even if items exist.
        if (model != null) {
            List<Item> items = getItems();
            LogUtils.d(this.TAG, "needModify = ", Boolean.valueOf(model.isNeedModify()));
            if (!ListUtils.isEmpty(items)) {
                for (Item item : items) {
                    if (item instanceof VoiceLiveItem) {
                        LogUtils.d(this.TAG, "VoiceLiveItem setSkipScrap(true) ");
                        ((VoiceLiveItem) item).setSkipUnbindEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(this.TAG, "stop");
        stopLiveWindow();
    }

    /**
     * Acts on slot 0 only, and only when that item is a VoiceLiveItem; an empty card does nothing.
     */
    private void stopLiveWindow() {
        LogUtils.d(this.TAG, "stopLiveWindow");
        if (getItems() != null && getItemCount() > 0) {
            Item item = getItem(0);
            if (item instanceof VoiceLiveItem) {
                ((VoiceLiveItem) item).sendStopMsg();
            }
        }
    }
}
