package com.norlelor.video.player.feature.pingback.longyuan;

/**
 * Constants of the player's LongYuan pingbacks.
 */
public class PingbackConstants {
	/** The kind of a video for pingbacks (PlayerPingbackUtils.getVideoHdtype2 / compareHdType). */
	public enum HDTYPE {
		UNKONOWN, IV_SOURCE_FILM, IV_SERIES_FILM, IV_SOURCE_GASKET, IV_SOURCE_INSERT
	}
}
