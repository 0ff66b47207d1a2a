/*
 * Treats an EPG entry as VIP when any of its vipInfo flags isVip, isTvod, isCoupon or isPkg equals
 * 1. Null data or a null vipInfo gives false.
 */
package com.norlelor.video.lib.share.utils;

import com.norlelor.tvapi.tv3.result.model.EPGData;

public class VipUtils {
	
	public static boolean isVip(final EPGData epgData) {
		if (epgData == null) {
			return false;
		}
		
		EPGData.VipInfo vipInfo = epgData.vipInfo;
		if (vipInfo == null) {
			return false;
		}
		
		return (vipInfo.isVip == 1 || vipInfo.isTvod == 1 || vipInfo.isCoupon == 1 || vipInfo.isPkg == 1
				? true
				: false);
	}

}
