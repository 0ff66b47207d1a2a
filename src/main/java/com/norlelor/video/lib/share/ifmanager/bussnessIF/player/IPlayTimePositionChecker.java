package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.video.lib.share.sdk.player.PositionChecker;

/**
 * Registers callbacks that fire when the play position reaches given times, grouped by listener
 * type and id.
 */
public interface IPlayTimePositionChecker {
	/**
	 * Set the play time that when arrive will callback.
	 * 
	 * @param time
	 * @param l
	 */
	@SuppressWarnings("rawtypes")
	public void addCheckPoint(int time, PositionChecker.OnCheckPointReachListener<Long> l, ListenerType type, String id);

	/**
	 * Drops every registered check point.
	 */
	public void clear();

	/**
	 * Starts checking the registered check points against the play time.
	 */
	public void check();
	
	public enum ListenerType{
		TYPE_NORMAL,
		TYPE_TVID,
		TYPE_CHANNELID,
		TYPE_ALBUMID,
		TYPE_UID;
	}
}
