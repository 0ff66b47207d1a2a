/*
 * List item model whose data model comes from the currently selected SmallWindowElement, so the
 * item reports whichever element is chosen.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.share.uikit2.model.ListItemInfoModel;

public class SmallWindowItemInfoModel extends ListItemInfoModel<SmallWindowElement> {
    private static final String TAG = "SmallWindowItemInfoModel";

    /**
     * Returns null when no element is selected.
     */
    @Override
    public ItemInfoModel getDataInfoModel() {
        SmallWindowElement selectedElement = getSelectedElement();
        if (selectedElement != null) {
            return selectedElement.getItemModel();
        }
        return null;
    }

    /**
     * Starts with no model of its own.
     */
    public SmallWindowItemInfoModel() {
        this(null);
    }

    public SmallWindowItemInfoModel(ItemInfoModel model) {
        super(model);
    }
}
