/*
 * Card that, after the parent column-group setup, gives every non-null body item the same focus
 * resource name; an empty item list leaves nothing to change.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

public class FocusBgCard extends ColumnGroupCard {
    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        if(ListUtils.isEmpty(getBody().getItems())) {
            return;
        }
        for (Item item : getBody().getItems()) {
            if (item == null) {
                continue;
            }
            item.setFocusRes("share_bg_focus_home_v2_vip");
        }
    }
}
