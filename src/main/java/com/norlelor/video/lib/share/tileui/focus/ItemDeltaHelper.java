/*
 * Records on a tile group how far its content reaches below its own height, stored as a negative
 * value under CardFocusHelper's delta tag for focus handling.
 */
package com.norlelor.video.lib.share.tileui.focus;

import android.graphics.Rect;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;

public class ItemDeltaHelper {
    /**
     * Set item delta when item bottom overflow.
     * @param item item view
     */
    public static void applyBottomOverflowDelta(TileGroup item) {
        Rect contentBounds = item.getContentBounds();
        if (contentBounds != null && contentBounds.bottom > item.getHeight()) {
            // For example, height 200 and content bottom 230 give -30; null bounds or no overflow
            // store 0, so an old value is always replaced.
            int itemDeltaTop = -(contentBounds.bottom - item.getHeight());
            item.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, itemDeltaTop);
        } else {
            item.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, 0);
        }
    }
}
