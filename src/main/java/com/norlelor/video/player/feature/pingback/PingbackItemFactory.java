package com.norlelor.video.player.feature.pingback;

/**
 * Makes the pingback items a page keeps in its pingback context.
 */
public class PingbackItemFactory {
	/** The page visit's event item ("e", PingbackEvent) for a new event id. */
	public static PingbackItem createEventItem(String eventId) {
		return PingbackEvent.of(eventId);
	}
}
