package com.norlelor.video.player.feature.pingback;

/**
 * Holds the pingback items of a page or player by key, and a provider for the items it does not hold.
 */
public interface IPingbackContext {
	PingbackItem getItem(String key);

	void setItem(String key, PingbackItem item);

	void setPingbackValueProvider(IPingbackValueProvider provider);
}
