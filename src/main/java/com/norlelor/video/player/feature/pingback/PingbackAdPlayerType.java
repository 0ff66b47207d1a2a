package com.norlelor.video.player.feature.pingback;

/**
 * The "ad_engine_type" item of the ad piece event: the engine of the ad player that sends it (CorePlayer, on the
 * system MediaPlayer). No file gives the value: "system" names that engine.
 */
public class PingbackAdPlayerType {
	public static final PingbackItem VALUE = new PingbackItem("ad_engine_type", "system");
}
