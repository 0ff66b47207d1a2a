package com.norlelor.video.app.setting.model;

import com.norlelor.video.lib.share.setting.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One settings entry as a settings update sees it: the options it offers, as setting items.
 */
public class SettingModel {
    private List<SettingItem> items = new ArrayList<SettingItem>();

    public List<SettingItem> getItems() {
        return items;
    }

    public void setItems(List<SettingItem> items) {
        this.items = items;
    }
}
