package com.norlelor.video.lib.share.uikit2.item;

/**
 * The message center entry (types 216 and 221): a button item of the standard item view family,
 * shown by VipItemView; its click goes through the item's action as for every button item.
 */
public class MessageCenterItem extends BaseBtnItem {
}
