/*
 * A list item with fixed type code 2999 and width -1, holding no data.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.uikit.item.Item;

public class NonNetworkItemPresenter extends Item {
    @Override
    public int getType() {
        return 2999;
    }

    @Override
    public int getWidth() {
        return -1;
    }
}
