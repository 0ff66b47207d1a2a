/*
 * Mutable holder for one entry shown in a small window. It keeps the entry's EPG data and item, a
 * display name and subtitle, a type code, and availability, load and error flags. Getters and
 * setters do no checks, so callers keep these values consistent. getItemModel and getImageUrl
 * derive their values and return null when the item or the EPG data is missing.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;

public class SmallWindowElement {
    private boolean available = false;
    private boolean error;
    private EPGData epgData;
    private Item item;
    private boolean loaded;
    private String name;
    private String subtitle;
    /**
     * A new element has type 2. setType stores any value given, with no range check.
     */
    private int type = 2;

    public EPGData getEpgData() {
        return this.epgData;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public Item getItem() {
        return this.item;
    }

    public ItemInfoModel getItemModel() {
        // Null when no item is set; otherwise the item's own model.
        if (getItem() != null) {
            return getItem().getModel();
        }
        return null;
    }

    /** The element's picture (its EPG data's pic), null without data. */
    public String getImageUrl() {
        return epgData != null ? epgData.pic : null;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public boolean isAvailable() {
        return this.available;
    }

    /** Whether the element failed to play while the network was up (SmallWindowItem.onError). */
    public boolean isError() {
        return this.error;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setEpgData(EPGData epgData) {
        this.epgData = epgData;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
