/*
 * Column-group card that cuts its body items down to the model's item limit and applies a focus
 * color filter to the images of items from a start index up to that limit.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ItemLimitCard extends ColumnGroupCard {
    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        if (model == null) {
            return;
        }
        int size = ListUtils.getCount(getBody().getItems());
        int limit = model.getBody().getItem_limit();
        // With 8 items and limit 6, indices 0 to 5 remain; size still holds 8, so the loop below
        // is also bounded by limit.
        if (size > limit) {
            getBody().setItems(getBody().getItems().subList(0, limit));
        }
        int focusColor = ResourceUtil.getColor(R.color.share_uikit_vip_drawable_focus_color_filter);
        int start = ListUtils.getCount(model.getBody().getItems());
        if (getBody().getColumns().size() > 0) {
            start = getBody().getColumns().get(0);
        }
        for (int i = start; i < limit && i < size; i++) {
            Item item = getBody().getItems().get(i);
            if (item != null) {
                item.setImageFocusColor(focusColor);
            }
        }
    }
}
