package com.norlelor.video.player.feature.pingback;

/**
 * The page of a show event: "qtcurl" (every show key set carries it where click sets carry rpage).
 */
public class PageParam {
	/** The album detail page, the qtcurl every detail pingback sends. */
	public static final PingbackItem DEFAULT = new PingbackItem("qtcurl", "detail");
	/** The player page (rpage "player" of the player's clicks). */
	public static final PingbackItem SHOW_PAGE = new PingbackItem("qtcurl", "player");
	/** The AI watch play panel, where its jumps start (its panel pingbacks' page "aiplay_panel"). */
	public static final PingbackItem JUMP_PAGE = new PingbackItem("qtcurl", "aiplay_panel");

	public static final PingbackItem of(String value) {
		return new PingbackItem("qtcurl", value);
	}
}
