/*
 * Card item that takes its size from the layout params it is given and asks its parent card to
 * refresh when its data changes. Both steps write a debug log line first when debug logging is on.
 */
package com.norlelor.video.app.albumdetail.uikit.items;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.LayoutNotifier;

public class EpisodeInfoItem extends Item implements LayoutNotifier {
    private String mTag = "EpisodeInfoItem";

    public EpisodeInfoItem() {
    }

    public int getType() {
        return 2014;
    }

    /**
     * Copies the given width and height onto the item as they are, so the params alone decide its
     * size.
     */
    @Override
    public void applyLayoutParams(BlocksView.LayoutParams layoutParams) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.mTag, new Object[]{"<< setViewLayoutParams, layoutParams.width =", Integer.valueOf(layoutParams.width), " , layoutParams.height = ", Integer.valueOf(layoutParams.height)});
        }

        this.setWidth(layoutParams.width);
        this.setHeight(layoutParams.height);
    }

    /**
     * A parent card must be assigned first, because the refresh request is forwarded to it.
     */
    public void notifyDataSetChanged() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.mTag, "<< notifyDataSetChanged");
        }

        this.getParent().notifyCardUpdate();
    }
}
