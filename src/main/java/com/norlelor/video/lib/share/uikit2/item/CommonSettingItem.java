package com.norlelor.video.lib.share.uikit2.item;

/**
 * The common settings entry of the settings card (type 225): a setting item like the others of
 * BaseNewIconItem, shown by SettingItemView.
 */
public class CommonSettingItem extends BaseNewIconItem {
}
