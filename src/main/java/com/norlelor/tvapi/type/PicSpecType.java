/*
 * Maps each picture layout option to the integer picSpecType code, 1 to 4, which getValue returns
 * for use as a request parameter.
 */
package com.norlelor.tvapi.type;

/**
 * 图片规格类型：<br/>
 * 可以按需获取横向、纵向、横纵版图：<br/>
 * 以搜索接口为例如下<br/>
 * 
 * 如果picSpecType=1，则搜索所获数值中会出现picurl_h1、
            picurl_h2、picurl_h3、picurl_h4四个横向图片链接；<br/>
如果picSpecType=2，则搜索所获数值中会出现picurl_v1、
            picurl_v2、picurl_v3、picurl_v4（专辑竖版图）、picurl_v5（分视频竖版图）五个竖向图片链接；<br/>
如果picSpecType=3，则搜索所获数值中会出现picurl_e1、
            picurl_e2、picurl_e3（合集及分视频横版图）、<br/>
如果picSpecType=4（默认），则同时出现picSpecType=1和2的图片链接，picSpecType=3的横版图仅包含e2横版图及分极品海报图。<br/>
 */
public enum PicSpecType {

	LANDSCAPE(1),
	PORTRAIT(2),
	MIXING(3),
	/**
	 * OTHER carries 4, the default in the class comment, which returns both the landscape and the
	 * portrait picture links.
	 */
	OTHER(4);
	
	private int value;
	
	private PicSpecType(int value) {
		
		this.value = value;
	}
	
	public final int getValue() {
		
		return value;
	}
}
