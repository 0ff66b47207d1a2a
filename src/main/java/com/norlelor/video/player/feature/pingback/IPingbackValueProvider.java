package com.norlelor.video.player.feature.pingback;

/**
 * Supplies the item for a key that a pingback context does not hold; null when it has none.
 */
public interface IPingbackValueProvider {
	PingbackItem getValue(String key);
}
