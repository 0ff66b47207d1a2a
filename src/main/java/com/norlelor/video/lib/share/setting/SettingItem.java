package com.norlelor.video.lib.share.setting;

/**
 * One entry of a settings page: what it shows (its name), what it opens (an action, or a package
 * and class, with its parameters and open type id), whether focus may rest on it, and the name of its
 * background (top, bottom or normal piece of a group).
 */
public class SettingItem {
    public int id;
    public String itemName;
    public String itemAction;
    public String itemPackageName;
    public String itemClassName;
    public String itemParams;
    public boolean itemFocusable;
    public boolean group;
    public String itemBackground;

    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemAction() {
        return itemAction;
    }

    public String getItemPackageName() {
        return itemPackageName;
    }

    public String getItemClassName() {
        return itemClassName;
    }

    public String getItemParams() {
        return itemParams;
    }

    /** True for a group header rather than a setting. */
    public boolean isGroup() {
        return group;
    }

    public boolean isItemFocusable() {
        return itemFocusable;
    }

    public void setItemBackground(String itemBackground) {
        this.itemBackground = itemBackground;
    }
}
