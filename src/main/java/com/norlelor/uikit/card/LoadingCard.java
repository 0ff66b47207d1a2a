/*
 * A card that always shows one LoadingItem: getItems reports only that item. setModel sizes it to
 * the model's body height with width -1 and gives the body a one-item ListLayout.
 */
package com.norlelor.uikit.card;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.item.LoadingItem;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;

import java.util.Collections;
import java.util.List;

/**
 * Card for loading data
 */
public class LoadingCard extends Card
{
    private LoadingItem mItem;

    public LoadingCard()
    {
        mItem = new LoadingItem();
    }

    @Override
    public List<Item> getItems()
    {
        // Builds a new single-item list on each call; the body's own list, which the lifecycle
        // methods iterate, does not hold this item.
        return Collections.singletonList((Item)mItem);
    }

    public void setLoadingResource(int loadingRes)
    {
        mItem.setLoadingResource(loadingRes);
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel)
    {
        super.setModel(cardInfoModel);
        mItem.assignParent(this);
        // The model must be non-null here, even though Card.setModel accepts null.
        mItem.setHeight(cardInfoModel.getBodyH());
        mItem.setWidth(-1);
        BlockLayout blockLayout = new ListLayout();
        blockLayout.setItemCount(1);
        // setBlockLayout reads the body style, so the model must carry a body.
        this.getBody().setBlockLayout(blockLayout);
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }
}
