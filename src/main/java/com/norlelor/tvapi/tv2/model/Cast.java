/*
 * Data holder for the people credited on a title, with each role kept as one string. Every field
 * starts empty rather than null, so reads need no null check.
 */
package com.norlelor.tvapi.tv2.model;

public class Cast extends Model
{

	private static final long serialVersionUID = 1L;
	
	public String composer = "";
	public String host = "";
	public String dubber = "";
	public String maker = "";
	public String songWriter = "";
	public String producer = "";
	public String star = "";
	public String guest = "";
	public String actor = "";
	public String director = "";
	public String mainActor = "";
	public String writer = "";
	/**
	 * Only main actors, directors, guests and hosts have id fields; the other roles carry names
	 * alone.
	 */
	public String mainActorIds = "";
	public String directorIds = "";
	public String guestIds = "";
	public String hostIds = "";
	
}
