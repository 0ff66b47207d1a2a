/*
 * Holds one interactive marketing entry as public Serializable fields: a type code from the TYPE_
 * constants, strategy and cover codes, display texts, an image, and a link with VIP product
 * details. It has no logic beyond toString, so whoever fills it sets the fields directly.
 */
package com.norlelor.video.lib.share.sdk.player.data;

import java.io.Serializable;

/**
 * InteractiveMarketingData
 * 
 */
public class InteractiveMarketingData implements Serializable {

	public static final int TYPE_AD = 2;
	public static final int TYPE_NORMAL_PURCHASE = 6;
	public static final int TYPE_PREVIEW_TIP = 1;
	public static final int TYPE_PREVUE_TIP = 3;
	public static final int TYPE_TINY_HALF_PURCHASE = 5;
	public static final int TYPE_TINY_PURCHASE = 4;

	public String buttonText;
	public String coverCode;
	public String detailImgUrl;
	public String detailText;
	public String fc;

	public String linkAutoRenew;
	public String linkType;
	public String linkUrl;
	public String linkVipProduct;
	public String linkVipType;
	public String fullScreenText;

	public String previewTipText;
	public String strategyCode;
	/**
	 * Starts at -1, outside the TYPE_ values 1 to 6, so an unset type can be told apart.
	 */
	public int type = -1;
	public String windowText;

	public String interfaceCode;
	public String fv;

	@Override
	public String toString() {
		// The identity hash tells instances apart in the output; fc, fv and fullScreenText are not
		// printed.
		return "InteractiveMarketingData@" + Integer.toHexString(hashCode()) + "{" + //
				"type=" + type + //
				", interfaceCode=" + interfaceCode + //
				", strategyCode=" + strategyCode + //
				", coverCode=" + coverCode + //
				", detailText=" + detailText + //
				", previewTipText=" + previewTipText + //
				", windowText=" + windowText + //
				", buttonText=" + buttonText + //
				", detailImgUrl=" + detailImgUrl + //
				", linkUrl=" + linkUrl + //
				", linkType=" + linkType + //
				", linkVipProduct=" + linkVipProduct + //
				", linkAutoRenew=" + linkAutoRenew + //
				", linkVipType=" + linkVipType + //
				"}";
	}

}
