package com.norlelor.video.player.feature.pingback;

/**
 * One key/value field of a pingback.
 */
public class PingbackItem {
	private final String key;
	private final String value;

	public PingbackItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
