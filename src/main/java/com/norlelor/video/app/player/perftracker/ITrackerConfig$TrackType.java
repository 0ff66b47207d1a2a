/*
 * Selects tracking output: floating window only, log only, or both.
 */
package com.norlelor.video.app.player.perftracker;

public enum ITrackerConfig$TrackType {
	FLOATWINDOW_ONLY, LOG_ONLY, BOTH
}
