package com.norlelor.video.lib.share.menu;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;

/**
 * One entry of the settings menu: its title, what it opens, its icons (normal and focused) and
 * whether it shows a mark of something new.
 */
public class MenuFloatLayerItemModel {
    private final String title;
    private final ItemDataType itemType;
    private final int iconResId;
    private final int focusIconResId;
    private final boolean showTip;

    public MenuFloatLayerItemModel(String title, ItemDataType itemType, int iconResId, int focusIconResId, boolean showTip) {
        this.title = title;
        this.itemType = itemType;
        this.iconResId = iconResId;
        this.focusIconResId = focusIconResId;
        this.showTip = showTip;
    }

    public String getTitle() {
        return title;
    }

    public ItemDataType getItemType() {
        return itemType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getFocusIconResId() {
        return focusIconResId;
    }
}
