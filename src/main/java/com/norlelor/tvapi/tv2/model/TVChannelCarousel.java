/*
 * Describes one carousel tag entry for a channel: its ids, name, icon, and slot type and position.
 */
package com.norlelor.tvapi.tv2.model;

public class TVChannelCarousel extends Model {
	private static final long serialVersionUID = 1L;
	/**
	 * 轮播标签ID
	 */
	public long id;
	/**
	 * 轮播标签名字
	 */
	public String name;
	/**
	 * 轮播标签节目SID
	 */
	public long sid;
	/**
	 * 轮播图片地址
	 */
	public String icon;
	/**
	 * 坑位类型
	 */
	public int type;
	
	/**
	 * 坑位位置
	 */
	public int ps;
	
	/**
	 * Puts the inherited hashCode value ahead of the fields. Name and icon print as null when
	 * unset.
	 */
	@Override
	public String toString() {
		return 
				"TVChannelCarousel [hashcode=" + super.hashCode() + ", id=" + id + ", name=" + name + 
				", " + "sid=" + sid + ", icon=" + icon + ", type=" + type + ", ps=" + ps + "]";
				
	}
	
}
