/*
 * Puts one VipInfoItem into a card laid out as a single-item list. setModel ties the item to this
 * card, takes its height from the model's body height and gives it the full row width.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.userinfo;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.lib.share.uikit2.item.VipInfoItem;

import java.util.Collections;
import java.util.List;

public class VipInfoCard
        extends Card {
    /**
     * The card's only item, returned by getItems. It is created here and made again in setModel if
     * it is null.
     */
    private VipInfoItem vipInfoItem = new VipInfoItem();

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }

    @Override
    public int getAllLine() {
        return 1;
    }

    @Override
    public List<Item> getItems() {
        return Collections.singletonList(vipInfoItem);
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        // Makes sure setModel never calls into a null item.
        if (vipInfoItem == null) {
            vipInfoItem = new VipInfoItem();
        }
        vipInfoItem.assignParent(this);
        vipInfoItem.setHeight(model.getBodyH());
        // The item spans the row, as its tiles lie side by side.
        vipInfoItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A one-item ListLayout matches the single item that getItems returns.
        BlockLayout blockLayout = new ListLayout();
        blockLayout.setItemCount(1);
        getBody().setBlockLayout(blockLayout);
    }
}
