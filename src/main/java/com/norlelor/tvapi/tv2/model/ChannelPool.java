/*
 * Pairs a pool resource id with its property list; props starts null, not empty.
 */
package com.norlelor.tvapi.tv2.model;

import java.util.List;

public class ChannelPool extends Model
{
	private static final long serialVersionUID = 1L;

	public String poolResId = "";
	
	public List<Prop> props = null;
	
}
