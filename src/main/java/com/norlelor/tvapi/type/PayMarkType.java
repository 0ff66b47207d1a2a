/*
 * Lists payment marks, each holding the exact string it stands for; getPayMarkType turns a raw
 * mark string from a response back into its constant.
 */
package com.norlelor.tvapi.type;

import com.norlelor.tvapi.crypto.HashUtil;

/**
 * 
 * 付费标识<br/>
 * PAY_MARK_TENNIS：网球影音标识
 */
public enum PayMarkType {

	/**
	 * 空<br/>
	 * 免费
	 */
	NONE_MARK("NONE_MARK"),
	
	/**
	 * 会员付费标识<br/>
	 * VIP专享
	 */
	VIP_MARK("VIP_MARK"),
	
	/**
	 * 单片付费标识<br/>
	 * 付费点播电影
	 */
	PAY_ON_DEMAND_MARK("PAY_ON_DEMAND_MARK"),
	
	/**
	 * 卡券付费标识<br/>
	 * 卡券点播电影
	 */
	COUPONS_ON_DEMAND_MARK("COUPONS_ON_DEMAND_MARK"),
	
	/**
	 * DEFAULT holds the empty string and is also the fallback that getPayMarkType returns for
	 * empty or unmatched keys.
	 */
	DEFAULT(""),
	
	/**
	 * 网球影音付费标识<br/>
	 * 网球vip专享
	 */
	PAY_MARK_TENNIS_VIP_MARK("PAY_MARK_TENNIS_VIP_MARK"),
	
	/**
	 * 网球影音付费标识<br/>
	 * 网球付费点播电影
	 */
	PAY_MARK_TENNIS_PAY_ON_DEMAND_MARK("PAY_MARK_TENNIS_PAY_ON_DEMAND_MARK"),
	
	/**
	 * 网球影音付费标识<br/>
	 * 网球卡券点播电影
	 */
	PAY_MARK_TENNIS_COUPONS_ON_DEMAND_MARK("PAY_MARK_TENNIS_COUPONS_ON_DEMAND_MARK"),
	
	/**
	 * 马戏任性付付费标识<br/>
	 * 马戏任性付vip专享
	 */
	PAY_MARK_FUN_VIP_MARK("PAY_MARK_FUN_VIP_MARK"),
	/**
	 * 体育影音付费标识<br/>
	 * 体育vip专享
	 */
	PAY_MARK_SPORTS_VIP_MARK("PAY_MARK_SPORTS_VIP_MARK"),
	
	/**
	 * 体育影音付费标识<br/>
	 * 体育付费点播电影
	 */
	PAY_MARK_SPORTS_TICKETS_MARK("PAY_MARK_SPORTS_TICKETS_MARK"),
	;
	
	private String markValue;
	PayMarkType(String markValue){
		this.markValue = markValue;
	}
	
	/**
	 * An empty key, as judged by HashUtil.isEmpty, returns DEFAULT before the scan. Otherwise the
	 * match uses equals, so it is exact and case-sensitive: "VIP_MARK" yields VIP_MARK, but
	 * "vip_mark" matches nothing and yields DEFAULT.
	 */
	public static PayMarkType getPayMarkType(String key){
		if(HashUtil.isEmpty(key)){
			return DEFAULT;
		}
		
		for (PayMarkType type : values()) {
			if(key.equals(type.markValue)){
				return type;
			}
		}
		return DEFAULT;
	}
}
