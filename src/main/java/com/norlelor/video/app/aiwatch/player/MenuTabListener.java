/*
 * Callback that reports which menu tab was selected, as a selected-type value.
 */
package com.norlelor.video.app.aiwatch.player;

public interface MenuTabListener {
	public void onMenuTabSelected(AIWatchMenuContent.MenuTabSelectedType type);
}
