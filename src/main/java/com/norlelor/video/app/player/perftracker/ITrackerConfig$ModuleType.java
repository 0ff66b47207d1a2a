/*
 * Names the tracked module: the player, the EPG, or no module.
 */
package com.norlelor.video.app.player.perftracker;

public enum ITrackerConfig$ModuleType {
	PLAYER,

	EPG,

	NONE;
}
