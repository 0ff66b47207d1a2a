/*
 * Minimal item list contract: index lookup by item and item count.
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;

public abstract interface ItemList {
    public abstract int indexOf(Item item);

    public abstract int size();
}
