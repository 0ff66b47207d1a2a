/*
 * Contract with one no-argument trigger() method for implementers.
 */
package com.norlelor.video.app.player.common;

public interface Trigger {
	
	void trigger();
}
