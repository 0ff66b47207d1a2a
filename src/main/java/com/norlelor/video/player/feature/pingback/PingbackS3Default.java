/*
 * Builds pingback items under the s3 key, the same key PingbackS3 uses.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackS3Default {
	//空
	static {
		new PingbackItem("s3", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("s3", value);
	}
}
