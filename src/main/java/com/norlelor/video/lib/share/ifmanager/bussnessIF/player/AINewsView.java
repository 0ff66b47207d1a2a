/*
 * Declares one callback, refresh(), with no arguments or result.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

public interface AINewsView
{
	void refresh();
}
