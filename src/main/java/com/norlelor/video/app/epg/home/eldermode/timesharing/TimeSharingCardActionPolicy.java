/*
 * Sends the time-sharing card's click, focus and scroll events to its items. Clicks and focus
 * changes go to the item at the touched position: either the play-window item or the short-video
 * entry item. Scroll start and stop are passed to the card's own play-window item, and playback
 * restarts on stop. Focus changes also reach the base policy after the item has updated its style.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.view.ViewGroup;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.item.TimelyShortVideoItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;

import java.util.List;

/**
 * 频道回看卡片的ActionPolicy类，负责回看卡片的点击及焦点的处理
 */
public class TimeSharingCardActionPolicy extends CardActionPolicy {

    /**
     * The hex hash code of the instance is added to the tag so that log lines from different card
     * instances can be told apart.
     */
    private final String logTag = "Elder/TSPCardActionPolicy".concat("@").concat(Integer.toHexString(hashCode()));

    public TimeSharingCardActionPolicy(TimeSharingPlayCard card) {
        super(card);
    }

    /**
     * Returns null when the base card is not a TimeSharingPlayCard, and the scroll hooks then do
     * nothing.
     */
    private TimeSharingPlayWindowItem getCurrentItem() {
        if (card instanceof TimeSharingPlayCard) {
            return ((TimeSharingPlayCard)card).getPlayWindowItem();
        }
        return null;
    }

    @Override
    public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder child) {
        // The item is looked up by adapter position in the parent, which may hold items of other
        // cards. The indexOf check below confirms that the item belongs to this card.
        Item item = card.getParent().getItem(child.getLayoutPosition());
        List<Item> items = card.getItems();
        if (item == null || items == null) {
            LogUtils.e(logTag, "onItemClick：item or items is null");
            return true;
        }
        int parentPos = items.indexOf(item);
        // An item from another card is logged and ignored, but the click is still reported as
        // handled.
        if (parentPos < 0) {
            LogUtils.e(logTag, "onItemClick：parentPos < 0");
            return true;
        }
        if (item instanceof TimeSharingPlayWindowItem) {
            ((TimeSharingPlayWindowItem)item).onPlayWindowItemClick();
        }
        if (item instanceof TimelyShortVideoItem) {
            ((TimelyShortVideoItem)item).onShortVideoClick();
        }
        // True on every path, so the click is always consumed, even when no item reacted.
        return true;
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder child, boolean hasFocus) {
        Item currItem = card.getParent().getItem(child.getLayoutPosition());
        // 设置频道卡片的焦点样式
        if (currItem instanceof TimeSharingPlayWindowItem) {
            ((TimeSharingPlayWindowItem) currItem).updateFocusStyle(hasFocus);
        }
        // 设置短视频入口item的焦点方法
        if (currItem instanceof TimelyShortVideoItem) {
            TimelyShortVideoItem tmpItem = (TimelyShortVideoItem) currItem;
            tmpItem.onFocusChanged(hasFocus);
        }
        // The item's own focus style is applied before the base policy handles the focus change.
        super.onItemFocusChanged(parent, child, hasFocus);
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        // The base policy runs first, then the card's play-window item is told that scrolling
        // began.
        super.onScrollStart(parent);
        TimeSharingPlayWindowItem currentItem = getCurrentItem();
        if (currentItem != null) {
            currentItem.onScrollStart();
        }
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        // Once scrolling stops, the play-window item restarts playback after the base policy has
        // handled the stop.
        super.onScrollStop(parent);
        TimeSharingPlayWindowItem currentItem = getCurrentItem();
        if (currentItem != null) {
            currentItem.restartPlay();
        }
    }
}
