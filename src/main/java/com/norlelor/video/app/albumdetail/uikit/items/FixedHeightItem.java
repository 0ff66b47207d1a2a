/*
 * Card item with a width of -1 and a height from the dimen_210dp resource; it stores the layout
 * params it receives and forwards data changes to its parent card.
 */
package com.norlelor.video.app.albumdetail.uikit.items;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.card.contract.LayoutNotifier;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class FixedHeightItem extends Item implements LayoutNotifier {
    public FixedHeightItem() {
    }

    public int getType() {
        return 2032;
    }

    /**
     * These getters return constants and never read what applyLayoutParams stores.
     */
    public int getWidth() {
        return -1;
    }

    public int getHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_210dp);
    }

    @Override
    public void applyLayoutParams(BlocksView.LayoutParams layoutParams) {
        this.setWidth(layoutParams.width);
        this.setHeight(layoutParams.height);
    }

    public void notifyDataSetChanged() {
        this.getParent().notifyCardUpdate();
    }
}
