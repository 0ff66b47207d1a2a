package com.norlelor.video.player.feature.pingback;

/**
 * The page of a show event: "qtcurl" (every show key set carries it where click sets carry rpage).
 */
public class PageParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("qtcurl", value);
	}
}
