/*
 * Wraps a single SportUserInfoItem in a one-line card. setModel sizes and attaches that item each
 * time a model arrives, and getItems always returns it as the card's only item.
 */
package com.norlelor.video.app.epg.fullscreen.card;

import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.item.SportUserInfoItem;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.Collections;
import java.util.List;

public class SportUserInfoCard extends Card {

    /**
     * Created eagerly; setModel recreates it only if it has been set to null.
     */
    private SportUserInfoItem sportUserInfoItem = new SportUserInfoItem();

    @Override
    public List<Item> getItems() {
        return Collections.singletonList((Item) sportUserInfoItem);
    }

    @Override
    public void setModel(CardInfoModel infoModel) {
        super.setModel(infoModel);
        if (sportUserInfoItem == null) {
            sportUserInfoItem = new SportUserInfoItem();
        }
        sportUserInfoItem.assignParent(this);
        // Sizes go through ResourceUtil.getPx, so 1751 by 224 are design units rather than raw
        // screen pixels.
        sportUserInfoItem.setHeight(ResourceUtil.getPx(224));
        sportUserInfoItem.setWidth(ResourceUtil.getPx(1751));
        // Marks the card as one line, matching the single item set next.
        setAllLine(1);
        setItem(sportUserInfoItem);
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return null;
    }
}
