package com.norlelor.video.lib.share.uikit2.action.model;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;

/**
 * The click model of an item, built from the item's data of type T; it knows the kind of item data
 * it stands for.
 */
public abstract class BaseActionModel<T> {
    private ItemDataType itemDataType;

    public BaseActionModel() {
    }

    public BaseActionModel(ItemDataType itemDataType) {
        this.itemDataType = itemDataType;
    }

    public ItemDataType getItemDataType() {
        return itemDataType;
    }

    /** Fills the model from the item's data; the subclass reads what it needs. */
    public BaseActionModel buildActionModel(T data) {
        return this;
    }

    /** What a click on the item does; nothing unless the subclass says so. */
    public void onItemClick(Context context) {
    }
}
