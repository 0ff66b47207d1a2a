/*
 * Data holder for an item's access flags and its VIP type strings; vipType starts null rather than
 * empty.
 */
package com.norlelor.tvapi.tv2.model;

import java.util.List;

public class Boss extends Model
{
	private static final long serialVersionUID = 1L;
	
	public boolean is_member_only;
	public boolean is_memeber_free;
	public boolean is_support_tvod;
	public boolean is_support_tvod_coupon;
	public boolean is_support_monthly;
	public List<String> vipType = null;
}
