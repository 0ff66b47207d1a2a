/*
 * Exposes an item's selected index, a setter for its focus position controller and the item
 * itself, besides ActionAdapterHost.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.card.contract.ActionAdapterHost;

public interface SmallWindowSourceItemApi extends ActionAdapterHost {

    int getSelectedIndex();

    void setPositionController(FocusPositionController valController);

    Item asItem();
}
