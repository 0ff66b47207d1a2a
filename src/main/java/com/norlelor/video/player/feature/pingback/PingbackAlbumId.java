/*
 * Builds a pingback item keyed album_id that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackAlbumId {
	public static final PingbackItem of(String value) {
		return new PingbackItem("album_id", value);
	}
}
