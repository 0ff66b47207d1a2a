/*
 * Supplies the tailer position; a negative value disables the overlay's tailer check.
 */
package com.norlelor.video.app.player.recommend;

public interface PositionProvider {
	int getTailerPosition();
}
