package com.norlelor.video.lib.share.uikit2.item;

/**
 * The TV VIP entry (type 239): a button item of the standard item view family, shown by VipItem2View.
 */
public class TvVipItem extends BaseBtnItem {
}
