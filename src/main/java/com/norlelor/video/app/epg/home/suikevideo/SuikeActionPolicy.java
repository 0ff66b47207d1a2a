/*
 * Routes click and focus events on the card's items to the video window item. Each handler looks
 * up the item by the holder's layout position in the card's parent. Clicks are consumed on every
 * path, and focus changes are also passed on to the base policy.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.view.ViewGroup;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import java.util.List;

class SuikeActionPolicy extends CardActionPolicy {
    private final String logTag = LogRecordUtils.buildLogTag(this, "suike/actionPolicy");

    @Override
    public boolean onItemClick(ViewGroup viewGroup, BlocksView.ViewHolder holder) {
        // The layout position indexes the parent's items, so indexOf below checks that the item
        // belongs to this card; an item of another card gives -1 and is ignored.
        int parentPos = holder.getLayoutPosition();
        Item item = card.getParent().getItem(parentPos);
        List<Item> items = card.getItems();
        if(item == null || items == null){
            LogUtils.e(logTag, "onWindowClick：item or items is null");
            return true;
        }
        parentPos = items.indexOf(item);
        if(parentPos < 0){
            LogUtils.e(logTag, "onWindowClick：parentPos < 0");
            return true;
        }

        if(item instanceof SuikeVideoWindowItem){
            ((SuikeVideoWindowItem)item).onWindowClick();
        }

        return true;
    }

    SuikeActionPolicy(Card card) {
        super(card);
    }

    @Override
    public void onItemFocusChanged(ViewGroup viewGroup, BlocksView.ViewHolder holder, boolean hasFocus) {
        Item item = card.getParent().getItem(holder.getLayoutPosition());
        if(item instanceof SuikeVideoWindowItem){
            ((SuikeVideoWindowItem)item).onWindowFocusChanged(hasFocus);
        }

        // Runs after the window item's update, so the base focus handling still applies to every
        // item, window or not.
        super.onItemFocusChanged(viewGroup, holder, hasFocus);
    }
}
