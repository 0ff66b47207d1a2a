/*
 * Contract with one no-argument hide() method for implementers.
 */
package com.norlelor.video.app.player.common;

public interface Hideable {
	void hide();
}
