/*
 * Abstract base for ad entries in the home item data. It extends ItemData with setters for ad
 * fields such as click type, auto-play, title, subtitle, image and icon URLs, link, position,
 * size, priority, tag and click-through type. BannerImageAdItemData and FocusImageAdItemData
 * extend it.
 */
package com.norlelor.video.app.epg.home.data;

import com.norlelor.video.lib.share.home.data.ItemData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norvabex.ads.constants.ClickThroughType;

public abstract class AdItemData extends ItemData {

    public AdItemData() {
        AdsConstants.AdClickType clickType = AdsConstants.AdClickType.NONE;
        ItemDataType itemDataType = ItemDataType.NONE;
    }

    public void setClickType(AdsConstants.AdClickType type) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setTitle(String title) {
    }

    public void setSubtitle(String subtitle) {
    }

    /**
     * This override replaces ItemData's setItemDataType, so a call made through an ad item runs
     * this body and not the inherited one.
     */
    @Override
    public void setItemDataType(ItemDataType type) {
    }

    public void setPosition(int position) {
    }

    public void setSize(int size) {
    }

    public void setPriority(int p) {
    }

    public void setImageUrl(String url) {
    }

    public void setLink(String link) {
    }

    public void setDescription(String description) {
    }

    public void setTag(String tag) {
    }

    public void setIconUrl2(String iconUrl2) {
    }

    public void setClickThroughType(ClickThroughType clickThroughType) {
    }
}
