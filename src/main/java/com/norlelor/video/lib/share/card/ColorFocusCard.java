/*
 * Column-group card that, once the base class has applied a model, gives every non-null body item
 * one focus colour read from a colour resource.
 */
package com.norlelor.video.lib.share.card;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class ColorFocusCard extends ColumnGroupCard {

    @Override
    public void setModel(CardInfoModel model) {
        super.setModel(model);
        int focusColor = ResourceUtil.getColor(R.color.share_uikit_vip_drawable_focus_color_filter);
        // Runs after super.setModel, so the colour lands on the list left after trimming and
        // grouping.
        for (Item item : getBody().getItems()) {
            if (item == null) {
                continue;
            }
            item.setImageFocusColor(focusColor);
        }
    }
}
