/*
 * Holds one channel's numeric id and name, starting at 0 and empty.
 */
package com.norlelor.tvapi.tv2.model;

public class ChnList extends Model
{
	
	private static final long serialVersionUID = 1L;

	public int chnId = 0;
	
	public String chnName = "";
	
}
