package com.norlelor.video.player.feature.pingback.longyuan;

/**
 * Constants of the player's LongYuan pingbacks.
 */
public class PingbackConstants {
	/** The kind of a video for pingbacks (PlayerPingbackUtils.getVideoHdtype2 / compareHdType). */
	public enum HDTYPE {
		UNKONOWN(""), IV_SOURCE_FILM("0"), IV_SERIES_FILM("1"), IV_SOURCE_GASKET("2"), IV_SOURCE_INSERT("3");

		/** The "hd_type" pingback value: the album's interactType for the two films (as the detail page sends it). */
		private final String hdtypeValue;

		HDTYPE(String hdtypeValue) {
			this.hdtypeValue = hdtypeValue;
		}

		public String getHdtypeValue() {
			return hdtypeValue;
		}
	}
}
