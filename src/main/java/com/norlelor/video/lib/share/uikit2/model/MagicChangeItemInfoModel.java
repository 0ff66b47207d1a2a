package com.norlelor.video.lib.share.uikit2.model;

import com.norlelor.uikit.model.ItemInfoModel;

/**
 * The "change batch" item of a movie-magic card: an item that keeps the style name of the item it
 * stands in for, so its view can take that style's background.
 */
public class MagicChangeItemInfoModel extends ItemInfoModel {
    private String originStyle;

    public String getOriginStyle() {
        return originStyle;
    }

    public void setOriginStyle(String originStyle) {
        this.originStyle = originStyle;
    }
}
