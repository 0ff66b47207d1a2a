/*
 * An item type that inherits all of BaseBtnItem's behavior, adding nothing.
 */
package com.norlelor.video.lib.share.uikit2.item;

public class IpRecommendSubItem extends BaseBtnItem {

}
