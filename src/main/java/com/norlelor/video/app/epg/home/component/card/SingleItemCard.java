/*
 * Shows a card whose body is a single full-width NonNetworkItemPresenter item, sized to the
 * model's body height, laid out in a one-item ListLayout, not scaled on focus, and with no action
 * policy.
 */
package com.norlelor.video.app.epg.home.component.card;

import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.home.component.item.NonNetworkItemPresenter;
import com.norlelor.video.component.layout.ListLayout;

import java.util.Collections;
import java.util.List;

public class SingleItemCard extends Card {

    /**
     * Created together with the card and reused on every setModel call; getItems returns a list
     * holding only this item.
     */
    private NonNetworkItemPresenter bodyItem = new NonNetworkItemPresenter();

    @Override
    public float getItemScale(Item item) {
        if (item instanceof NonNetworkItemPresenter) {
            return 1f;
        }
        return super.getItemScale(item);
    }

    @Override
    public List<Item> getItems() {
        return Collections.singletonList(bodyItem);
    }

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);

        bodyItem.assignParent(this);
        bodyItem.setHeight(model.getBodyH());
        bodyItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // A one-item list layout matches the single entry that getItems returns.
        ListLayout blockLayout = new ListLayout();
        blockLayout.setItemCount(1);
        this.getBody().setBlockLayout(blockLayout);
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }
}
