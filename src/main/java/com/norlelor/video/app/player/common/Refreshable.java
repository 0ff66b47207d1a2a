/*
 * Contract with one no-argument refresh() method for implementers.
 */
package com.norlelor.video.app.player.common;

public interface Refreshable {
	void refresh();
}
